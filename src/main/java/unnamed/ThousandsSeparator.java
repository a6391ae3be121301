/*
 * Shows grouping separators in a numeric TextView without putting them into its text. After every
 * edit a watcher reformats the number and marks each digit that should follow a separator with a
 * span. The span draws the separator in front of that digit, so the editable content stays digits
 * only.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ThousandsSeparator {

    private ThousandsSeparator() {
    }

    public static void addThousandsSeparator(TextView textView) {
        textView.addTextChangedListener(new SeparatorWatcher());
    }

    private static class SeparatorSpan extends ReplacementSpan {
        private final CharSequence prefix;
        private final StringBuilder buffer = new StringBuilder();

        public SeparatorSpan(CharSequence prefix) {
            this.prefix = prefix;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(buffer, 0, buffer.length(), x, y, paint);
        }

        /**
         * getSize fills the buffer that draw then paints, so draw relies on getSize having run
         * first for the same range.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            buffer.setLength(0);
            buffer.append(prefix).append(text.subSequence(start, end));
            return (int) paint.measureText(buffer, 0, buffer.length());
        }
    }

    private static class SeparatorWatcher implements TextWatcher {
        private final NumberFormat format = DecimalFormat.getNumberInstance();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            int len = e.length();

            // Old spans are removed first, so each edit starts from plain digits and separators
            // are never stacked.
            for (SeparatorSpan span : e.getSpans(0, len, SeparatorSpan.class)) {
                e.removeSpan(span);
            }

            try {
                // Empty or non-numeric text, or a value outside the long range, throws here and
                // leaves the text without spans.
                long value = Long.parseLong(e.toString());
                String formatted = format.format(value);
                int edgeShift = 0;

                for (int i = 0; i < formatted.length(); i++) {
                    char c = formatted.charAt(i);

                    if (!Character.isDigit(c)) {
                        // edgeShift counts the separators already seen and maps formatted
                        // positions to text positions. For example, 1234567 formatted as 1,234,567
                        // puts spans on index 1 ('2') and index 4 ('5').
                        e.setSpan(new SeparatorSpan(String.valueOf(c)), i - edgeShift, i - edgeShift + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ++edgeShift;
                    }
                }
            } catch (NumberFormatException ignored) {
            }
        }

    }
}
