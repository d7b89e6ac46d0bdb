/*
 * Builds spanned text in a SpannableStringBuilder. Plain and single-span appends go straight into
 * the builder. pushSpan records the current length on a stack, and popSpan closes the newest open
 * span at the current end, so spans nest last in, first out.
 */
package store.shootout.shootoutapp.ui.gui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds spanned text. A pushed span covers everything appended until its popSpan; build() closes
 * the spans that are still open.
 */
public class Truss {
    private final SpannableStringBuilder _builder = new SpannableStringBuilder();
    private final Deque<OpenSpan> _openSpans = new ArrayDeque<>();

    public Truss append(String text) {
        _builder.append(text);
        return this;
    }

    public Truss append(String text, Object span, int flags) {
        int start = _builder.length();
        _builder.append(text);
        _builder.setSpan(span, start, _builder.length(), flags);
        return this;
    }

    public Truss pushSpan(Object span) {
        _openSpans.push(new OpenSpan(_builder.length(), span));
        return this;
    }

    public Truss popSpan() {
        // Popping with no open span throws from ArrayDeque.pop, so each popSpan needs an earlier
        // pushSpan.
        OpenSpan openSpan = _openSpans.pop();
        _builder.setSpan(openSpan.span, openSpan.start, _builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        // Remaining spans close innermost first. The builder itself is returned, not a copy.
        while (!_openSpans.isEmpty())
            popSpan();
        return _builder;
    }

    private static class OpenSpan {
        final int start;
        final Object span;

        OpenSpan(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
