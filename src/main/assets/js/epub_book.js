/*
 * Reads an unpacked EPUB folder for the bundled players (www/, www_general/): the query parameters
 * of the player page, META-INF/container.xml, the package document and its spine.
 */
var EpubBook = (function () {
    function params() {
        var result = {};
        location.search.substring(1).split('&').forEach(function (pair) {
            var i = pair.indexOf('=');
            if (i > 0) result[decodeURIComponent(pair.substring(0, i))] = decodeURIComponent(pair.substring(i + 1));
        });
        return result;
    }

    function read(url) {
        return $.ajax({ url: url, dataType: 'text', cache: false }).then(function (text) {
            return new DOMParser().parseFromString(text, 'application/xml');
        });
    }

    // home: the book folder as a path ending with "/". Gives { title, base, pages: [{ id, href }] }.
    function open(home) {
        var root = 'file://' + home;
        return read(root + 'META-INF/container.xml').then(function (container) {
            var opfPath = container.getElementsByTagName('rootfile')[0].getAttribute('full-path');
            var base = root + opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
            return read(root + opfPath).then(function (opf) {
                var hrefs = {};
                $(opf.getElementsByTagName('item')).each(function () {
                    hrefs[this.getAttribute('id')] = this.getAttribute('href');
                });
                var pages = [];
                $(opf.getElementsByTagName('itemref')).each(function () {
                    var id = this.getAttribute('idref');
                    pages.push({ id: id, href: base + hrefs[id] });
                });
                var title = opf.getElementsByTagName('dc:title')[0] || opf.getElementsByTagName('title')[0];
                return { title: title ? title.textContent : '', base: base, pages: pages };
            });
        });
    }

    return { params: params, open: open };
})();
