/*
 * Highlight library of the EPUB reader. Highlights are <x-h> elements around text, search hits
 * <x-s>. A position is an element path, written as XPathUtil.getFullXPath writes it, and a
 * character offset into that element's text; marks are skipped when paths are made and counted in
 * offsets, so adding or removing one never moves the position of another. Pages are columns of
 * the page width, counted from 0.
 */
var h = (function () {
    function isMark(n) {
        var name = n.nodeName.toLowerCase();
        return name === 'x-h' || name === 'x-s';
    }

    function container(node) {
        var n = node.nodeType === 1 ? node : node.parentNode;
        while (isMark(n)) n = n.parentNode;
        return n;
    }

    function pathOf(el) {
        var parts = [];
        for (var n = el; n && n.nodeType === 1; n = n.parentNode) {
            var name = n.nodeName.toLowerCase();
            if (!n.parentNode || n.parentNode.nodeType !== 1) {
                parts.unshift(name);
            } else if (n.getAttribute('id')) {
                parts.unshift(name + "[@id='" + n.getAttribute('id') + "']");
            } else if (n.getAttribute('name')) {
                parts.unshift(name + "[@name='" + n.getAttribute('name') + "']");
            } else {
                var i = 1;
                for (var s = n.previousSibling; s; s = s.previousSibling) {
                    if (s.nodeType === 1 && s.nodeName.toLowerCase() === name) i++;
                }
                parts.unshift(name + '[' + i + ']');
            }
        }
        return parts.join('/');
    }

    function element(path) {
        path = path.replace(/\/text\(\)\[\d+\]$/, '');
        try {
            return document.evaluate(path, document, null, XPathResult.FIRST_ORDERED_NODE_TYPE, null).singleNodeValue;
        } catch (e) {
            return null;
        }
    }

    function textNodes(root) {
        var list = [], walker = document.createTreeWalker(root, NodeFilter.SHOW_TEXT, null, false);
        while (walker.nextNode()) list.push(walker.currentNode);
        return list;
    }

    /** {path, offset} of a DOM position. */
    function position(node, offset) {
        var el = container(node), range = document.createRange();
        range.setStart(el, 0);
        range.setEnd(node, offset);
        return {path: pathOf(el), offset: range.toString().length};
    }

    /** [textNode, offset] of a stored position; an end position may sit at the end of a node. */
    function locate(path, offset, isEnd) {
        var el = element(path);
        if (!el) return null;
        var nodes = textNodes(el), at = 0;
        for (var i = 0; i < nodes.length; i++) {
            var len = nodes[i].length;
            if (offset < at + len || (isEnd && offset === at + len)) return [nodes[i], offset - at];
            at += len;
        }
        return nodes.length ? [nodes[nodes.length - 1], nodes[nodes.length - 1].length] : null;
    }

    function rangeOf(path1, offset1, path2, offset2) {
        var s = locate(path1, offset1, false), e = locate(path2, offset2, true);
        if (!s || !e) return null;
        var range = document.createRange();
        range.setStart(s[0], s[1]);
        range.setEnd(e[0], e[1]);
        return range;
    }

    /** Wraps the text of range in new elements named tag; returns them. */
    function wrap(range, tag, attrs) {
        var root = range.commonAncestorContainer.nodeType === 1 ? range.commonAncestorContainer : range.commonAncestorContainer.parentNode;
        var nodes = textNodes(root).filter(function (t) { return range.intersectsNode(t); });
        var sNode = range.startContainer, sOff = range.startOffset, eNode = range.endContainer, eOff = range.endOffset;
        var marks = [];
        nodes.forEach(function (t) {
            var s = t === sNode ? sOff : 0, e = t === eNode ? eOff : t.length;
            // whitespace between blocks stays unwrapped
            if (s >= e || !/\S/.test(t.data)) return;
            if (e < t.length) t.splitText(e);
            if (s > 0) t = t.splitText(s);
            var mark = document.createElement(tag);
            for (var k in attrs) mark.setAttribute(k, attrs[k]);
            t.parentNode.insertBefore(mark, t);
            mark.appendChild(t);
            marks.push(mark);
        });
        return marks;
    }

    function unwrap(marks) {
        for (var i = 0; i < marks.length; i++) {
            var mark = marks[i], parent = mark.parentNode;
            while (mark.firstChild) parent.insertBefore(mark.firstChild, mark);
            parent.removeChild(mark);
            parent.normalize();
        }
    }

    function marks(id) {
        return $('x-h').filter(function () { return this.getAttribute('data-id') === id; }).get();
    }

    function pageOf(rect) {
        var width = document.documentElement.clientWidth;
        return width > 0 ? Math.max(0, Math.floor((rect.left + window.scrollX) / width)) : 0;
    }

    function pageOfPosition(node, offset) {
        var range = document.createRange();
        range.setStart(node, offset);
        range.setEnd(node, Math.min(offset + 1, node.length));
        return pageOf(range.getBoundingClientRect());
    }

    function add(range, id, dbId, type, color) {
        return wrap(range, 'x-h', {'data-id': id, 'data-db': dbId, 'data-type': type, style: 'background-color:' + color});
    }

    document.addEventListener('DOMContentLoaded', function () {
        if (window.TextSelection) TextSelection.onLoadHLibrary();
    });

    return {
        container: container, pathOf: pathOf, element: element, textNodes: textNodes, position: position,
        rangeOf: rangeOf, wrap: wrap, unwrap: unwrap, marks: marks, pageOf: pageOf,
        pageOfPosition: pageOfPosition, add: add
    };
})();
