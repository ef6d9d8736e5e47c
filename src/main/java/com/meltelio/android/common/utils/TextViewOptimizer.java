/*
 * Fits a measured TextView's text more tightly by adding equal left and right padding, and
 * optionally shrinking the font until the wrapped lines fit the view's height. optimize splits the
 * text on spaces, measures each word with a Paint copying the view's typeface and size, and hands
 * these widths to WordWrapUtils; each side's padding then grows by half the width left unused. It
 * must run after layout, since it reads measured width and height, and it can be called again
 * because the original side padding is kept.
 */
package com.meltelio.android.common.utils;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

public class TextViewOptimizer {
    private final TextView textView;
    private final boolean adjustFontSizeToFitHeight;

    /**
     * -1 marks that no call has stored the original padding yet; later calls restore it first, so
     * padding does not build up.
     */
    private int origPaddingLeft = -1;
    private int origPaddingRight = -1;

    public TextViewOptimizer(TextView textView, boolean adjustFontSizeToFitHeight) {
        this.textView = textView;
        this.adjustFontSizeToFitHeight = adjustFontSizeToFitHeight;
    }

    public void optimize() {
        Logger.dfmt("adjustFontSizeToFitHeight=%s", adjustFontSizeToFitHeight);
        if (origPaddingLeft==-1) {
            origPaddingLeft = textView.getPaddingLeft();
            origPaddingRight = textView.getPaddingRight();
        } else {
            textView.setPadding(origPaddingLeft, textView.getPaddingTop(), origPaddingRight, textView.getPaddingBottom());
        }
        // take into account original padding
        int actualWidthForText =  textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // With no measured width, for example before layout, the view is left unchanged.
        if (actualWidthForText>0) {
            Iterable<String> words = Splitter.on(" ").omitEmptyStrings().split(textView.getText());
            WordWrapUtils wordWrapUtils = new WordWrapUtils(getPaint().measureText(" "),actualWidthForText, getWordLengths(words));
            if (adjustFontSizeToFitHeight)
                adjustFontSizeToFitHeight(wordWrapUtils);
            // recalc to wrap with possibly new font size, if changed
            wordWrapUtils = new WordWrapUtils(getPaint().measureText(" "),actualWidthForText, getWordLengths(words));
            adjustPaddingToFit(actualWidthForText, wordWrapUtils);
        }
    }

    private void adjustPaddingToFit(int actualWidthForText, WordWrapUtils wordWrapUtils) {
        int bestWidth = wordWrapUtils.getBestWidth();
        // The wrapped width must not exceed the room available, or an IllegalStateException is
        // thrown.
        Preconditions.checkState(bestWidth<=actualWidthForText);
        // Integer halving, e.g. 300 px available and a 251 px best width add 24 px to each side
        // and leave one pixel unused.
        int horizontalPadDelta = (actualWidthForText-bestWidth)/2;
        int newPaddingLeft = textView.getPaddingLeft()+horizontalPadDelta;
        int newPaddingRight = textView.getPaddingRight()+horizontalPadDelta;
        textView.setPadding(newPaddingLeft, textView.getPaddingTop(), newPaddingRight, textView.getPaddingBottom());
    }

    private void adjustFontSizeToFitHeight(WordWrapUtils wordWrapUtils) {
        // make sure that the height of the text view is enough for all the lines
        // (keeping original top and bottom padding), and reduce font size if necessary
        int min = requestedHeight(wordWrapUtils);
        int max = textView.getHeight();
        if (max < min) {
            // textSize first holds the line count, then the height per line in pixels, e.g. a 200
            // px view with 10 px top and bottom padding and 3 lines starts at 60 px.
            float textSize = wordWrapUtils.getLineLengthsForMaxWidth(wordWrapUtils.viewWidth).size();
            textSize = ((float)max-textView.getPaddingTop()-textView.getPaddingBottom())/textSize;
            do {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                min = requestedHeight(wordWrapUtils);
                // Each retry is 2 px smaller; the line count comes from the WordWrapUtils passed
                // in, so only the line height changes between tries.
                textSize=textSize-2;
            } while (max < min);
        }

    }

    private int requestedHeight(WordWrapUtils wordWrapUtils) {
        int numLines = wordWrapUtils.getLineLengthsForMaxWidth(wordWrapUtils.viewWidth).size();
        int lineHeight = textView.getLineHeight();
        Logger.dfmt("numLines=%s", numLines);
        return numLines*lineHeight+textView.getPaddingBottom()+textView.getPaddingTop();
    }

    private List<Float> getWordLengths(Iterable<String> words) {
        Paint paint = getPaint();
        List<Float> wordLengths = Lists.newArrayList();
        for (String word : words) {
            wordLengths.add(paint.measureText(word));
        }
        return wordLengths;
    }

    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setTypeface(textView.getTypeface());
        paint.setTextSize(textView.getTextSize());
        return paint;
    }
}
