/*
 * Page side of TextSelectionSupport: selection by long press and drag, highlights, positions and
 * pages. Called as android.selection.<name>(...) from Java; answers go to the "TextSelection"
 * bridge. Coordinates are CSS pixels of the WebView's viewport.
 */
window.android = window.android || {};
android.selection = (function () {
    var touch = null;      // point of the last touch down
    var anchor = null;     // [node, offset] where the selection began

    function caretAt(x, y) {
        var range = document.caretRangeFromPoint(x, y);
        return range && range.startContainer.nodeType === 3 ? [range.startContainer, range.startOffset] : null;
    }

    function currentRange() {
        var sel = rangy.getSelection();
        return sel.rangeCount > 0 && !sel.isCollapsed ? sel.getRangeAt(0) : null;
    }

    function select(range) {
        rangy.getSelection().setSingleRange(range);
    }

    function pageWidth() {
        return document.documentElement.clientWidth;
    }

    /** Text nodes in reading order, with their text, outside scripts and styles. */
    function bodyText() {
        return h.textNodes(document.body).filter(function (t) {
            var p = t.parentNode.nodeName.toLowerCase();
            return p !== 'script' && p !== 'style' && /\S/.test(t.data);
        });
    }

    function docLeft(node, start, end) {
        var range = document.createRange();
        range.setStart(node, start);
        range.setEnd(node, end);
        return range.getBoundingClientRect().left + window.scrollX;
    }

    return {
        startTouch: function (x, y, page) {
            touch = {x: x, y: y};
        },

        /** A tap: a highlight offers its popup, a link or image opens. */
        endTouch: function () {
            if (!touch) return;
            var el = document.elementFromPoint(touch.x, touch.y);
            var mark = el && $(el).closest('x-h')[0];
            if (mark) {
                var id = mark.getAttribute('data-id'), all = h.marks(id), rect = all[0].getBoundingClientRect();
                var text = all.map(function (m) { return m.textContent; }).join('');
                TextSelection.showPopupDeleteHighlight(id, mark.getAttribute('data-db'), mark.getAttribute('data-type'), text,
                        rect.top, rect.left, rect.width, rect.height);
                return;
            }
            var link = el && $(el).closest('a[href]')[0];
            if (link) {
                TextSelection.startActionView(link.href, 'text/html');
            } else if (el && el.nodeName.toLowerCase() === 'img') {
                TextSelection.startActionView(el.src, 'image/*');
            }
        },

        longTouch: function (x, y) {
            var caret = caretAt(x, y);
            if (!caret) return;
            var bounds = JpnText.wordBounds(caret[0].data, caret[1]);
            if (!bounds) return;
            var range = rangy.createRange();
            range.setStart(caret[0], bounds[0]);
            range.setEnd(caret[0], bounds[1]);
            anchor = [caret[0], bounds[0]];
            select(range);
        },

        moveTouch: function (x, y) {
            var caret = caretAt(x, y);
            if (!caret || !anchor) return;
            var range = rangy.createRange();
            range.setStart(anchor[0], anchor[1]);
            range.setEnd(caret[0], caret[1]);
            if (range.collapsed) {
                range.setStart(caret[0], caret[1]);
                range.setEnd(anchor[0], anchor[1]);
            }
            select(range);
        },

        /** Hands the selection's box and text to Java, which shows the menu over it. */
        reportSelection: function () {
            var range = currentRange();
            if (!range) return;
            var rect = range.nativeRange.getBoundingClientRect();
            TextSelection.selectionChanged(rect.top, rect.left + window.scrollX, rect.right + window.scrollX, rect.bottom,
                    range.toString());
        },

        clearSelection: function () {
            anchor = null;
            rangy.getSelection().removeAllRanges();
        },

        /** Marks the selection and hands it to Java as the JSON that restoreHighlight takes. */
        highlight: function (id, type) {
            var range = currentRange();
            if (!range) return;
            var nr = range.nativeRange;
            var start = h.position(nr.startContainer, nr.startOffset);
            var end = h.position(nr.endContainer, nr.endOffset);
            var text = nr.toString();
            var color = type === 'HIGHLIGHT_MEMO' ? '#FFFF99' : '#99CCFF';
            h.add(nr, id, id, type, color);
            this.clearSelection();
            var custom = {};
            custom[id] = {description: '', db_id: id, db_type: type, h_color: color, combine_text: text};
            var json = {custom: custom, ranges: [{anchorID: id, startContainer: start.path, startOffset: start.offset,
                    endContainer: end.path, endOffset: end.offset, text: text}]};
            TextSelection.onSaveHighlight(id, JSON.stringify(json), type);
        },

        restoreHighlight: function (json) {
            json.ranges.forEach(function (r) {
                var custom = json.custom[r.anchorID] || {};
                var range = h.rangeOf(r.startContainer, r.startOffset, r.endContainer, r.endOffset);
                if (range) h.add(range, r.anchorID, custom.db_id || r.anchorID, custom.db_type || 'HIGHLIGHT', custom.h_color || '#99CCFF');
            });
        },

        removeAllHighlight: function () {
            h.unwrap($('x-h').get());
        },

        deleteHighlight: function (id) {
            var marks = h.marks(id);
            if (!marks.length) return;
            var dbId = marks[0].getAttribute('data-db');
            h.unwrap(marks);
            TextSelection.onDeletedHighlight(JSON.stringify({anchorID: id, db_id: dbId}));
        },

        /** The first text on the page: its element path and offset. */
        getXPathFromCurrentPage: function (pageID, page) {
            var from = page * pageWidth(), nodes = bodyText();
            for (var i = 0; i < nodes.length; i++) {
                var t = nodes[i];
                if (docLeft(t, t.length - 1, t.length) < from) continue;
                var lo = 0, hi = t.length - 1;
                while (lo < hi) {
                    var mid = (lo + hi) >> 1;
                    if (docLeft(t, mid, mid + 1) < from) lo = mid + 1; else hi = mid;
                }
                var pos = h.position(t, lo);
                TextSelection.returnXPathFromCurrentPage(pageID, pos.path, pos.offset);
                return;
            }
            TextSelection.returnXPathFromCurrentPage(pageID, h.pathOf(document.body), 0);
        },

        getPageFromXPath: function (path, offset) {
            var range = h.rangeOf(path, offset, path, offset);
            TextSelection.returnPageFromXPath(path, range ? h.pageOfPosition(range.startContainer, range.startOffset) : 0);
        },

        getPageForHighlightID: function (id) {
            var marks = h.marks(id);
            TextSelection.returnPageForHighlightID(marks.length ? h.pageOf(marks[0].getBoundingClientRect()) : 0);
        },

        getNodePageIndex: function (elementId) {
            var el = document.getElementById(elementId);
            TextSelection.returnNodePageIndex(el ? h.pageOf(el.getBoundingClientRect()) : 0);
        },

        getAllTextInColumn: function (page) {
            var from = page * pageWidth(), to = from + pageWidth();
            var text = bodyText().filter(function (t) {
                var left = docLeft(t, 0, t.length);
                return left >= from && left < to;
            }).map(function (t) { return t.data; }).join(' ');
            TextSelection.returnAllTextInColumn(text);
        },

        /** Marks the hit of a search result nearest its offset and turns to its page. */
        highlightSearchString: function (path, keyword, startIndex) {
            var el = h.element(path);
            if (!el) return;
            var text = el.textContent, best = -1, i = text.indexOf(keyword);
            while (i >= 0) {
                if (best < 0 || Math.abs(i - startIndex) < Math.abs(best - startIndex)) best = i;
                i = text.indexOf(keyword, i + 1);
            }
            if (best < 0) return;
            var path = h.pathOf(el);
            var range = h.rangeOf(path, best, path, best + keyword.length);
            var marks = h.wrap(range, 'x-s', {style: 'background-color:#FFCC00'});
            TextSelection.onSearchResultPage(marks.length ? h.pageOf(marks[0].getBoundingClientRect()) : 0);
        },

        deleteHighlightSearchString: function () {
            h.unwrap($('x-s').get());
        }
    };
})();
