/*
 * Word bounds for selection by long press. A word is a run of letters or digits of one script
 * (Hangul, kana, Han or Latin and others); spaces and punctuation end it.
 */
var JpnText = (function () {
    function kind(ch) {
        var c = ch.charCodeAt(0);
        if ((c >= 0xAC00 && c <= 0xD7A3) || (c >= 0x1100 && c <= 0x11FF) || (c >= 0x3130 && c <= 0x318F)) return 'hangul';
        if (c >= 0x3040 && c <= 0x30FF) return 'kana';
        if ((c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3400 && c <= 0x4DBF)) return 'han';
        if (/\s/.test(ch) || /[\u2000-\u206F\u3000-\u303F\uFF00-\uFF0F!-\/:-@\[-`{-~]/.test(ch)) return null;
        return 'latin';
    }

    /** [start, end) of the word at offset in text, or null where there is none. */
    function wordBounds(text, offset) {
        if (offset >= text.length) offset = text.length - 1;
        if (offset < 0) return null;
        var k = kind(text.charAt(offset));
        if (!k) return null;
        var start = offset, end = offset + 1;
        while (start > 0 && kind(text.charAt(start - 1)) === k) start--;
        while (end < text.length && kind(text.charAt(end)) === k) end++;
        return [start, end];
    }

    return { wordBounds: wordBounds };
})();
