/*
 * Turns a text into a SpannableString in which every occurrence of each map key is covered by an
 * ImageSpan showing the drawable resource mapped to that key, with the key's characters left in
 * place under the image. For each key it loads the drawable, sizes it, counts the matches in one
 * pass, then walks the same matches again to attach spans.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.brivarex.mobile.stocktrading.general.util.Logger;

import java.util.Map;

import security.threat.FdyyJv9r;

public class ImageSpanHelper
{
    /**
     * Creates spans for images and replaces text with said images
     */
    public static SpannableString insertImageSpans(Context context, CharSequence sourceString, Map<String, Integer> replacements)
    {
        SpannableString resultString = new SpannableString(sourceString);

        for(Map.Entry<String, Integer> replacement : replacements.entrySet())
        {
            String stringToInsert = replacement.getKey();
            Drawable imageToInsert = ContextCompat.getDrawable(context, replacement.getValue());

            int minMargin = 0;
            int maxMargin = imageToInsert.getIntrinsicWidth();
            int horizontalOffset = 0;
            int maxHeight = imageToInsert.getIntrinsicHeight();

            // ImageSpan takes its size from the drawable's bounds, so the image is drawn at its
            // intrinsic pixel size; every span for this key shares this one Drawable.
            imageToInsert.setBounds(minMargin, horizontalOffset, maxMargin, maxHeight);
            String sourceStringCopy = sourceString.toString();

            int instances = 0;
            int nextMatch = sourceStringCopy.indexOf(stringToInsert);
            while(nextMatch >= 0)
            {
                // Searching again from one past the last match counts overlapping matches too, so
                // key "aa" in "aaa" counts 2.
                nextMatch = sourceStringCopy.indexOf(stringToInsert, nextMatch + 1);
                instances++;
            }

            Logger.debug(FdyyJv9r.CG8wOp4p(5407), stringToInsert + FdyyJv9r.CG8wOp4p(5408) + instances);

            int matchIndexOfCurrent = -1;
            for(int i=0; i<instances; i++)
            {
                //get the index of the instance following the previous one
                matchIndexOfCurrent = sourceStringCopy.indexOf(stringToInsert, matchIndexOfCurrent + 1);

                Logger.debug(FdyyJv9r.CG8wOp4p(5409), FdyyJv9r.CG8wOp4p(5410) + matchIndexOfCurrent);

                if(matchIndexOfCurrent > -1)
                {
                    ImageSpan imageSpan = new ImageSpan(imageToInsert, ImageSpan.ALIGN_BASELINE);
                    // Covers exactly the key's characters; the exclusive flags keep the span from
                    // growing over text later inserted at either edge.
                    resultString.setSpan(imageSpan, matchIndexOfCurrent, matchIndexOfCurrent + stringToInsert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return resultString;
    }
}
