/*
 * Inserts pasted or dropped clipboard content into a TextView whose text is Editable. Content from
 * the input method is returned unhandled. For any other source, every clip item is turned into
 * text, plain when FLAG_CONVERT_TO_PLAIN_TEXT is set and styled otherwise. The method returns null
 * even when no item produced text.
 */
package app.ui.widgets;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ReceiveContentListener implements OnReceiveContentListener {
    @Override
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        } 
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        TextView editText = (TextView) view;
        Editable editableText = (Editable) editText.getText();
        Context context = editText.getContext();
        boolean contentInserted = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence content;
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                content = clip.getItemAt(i).coerceToText(context);
                if (content instanceof Spanned) {
                    // toString drops the spans, so plain-text mode inserts no styling.
                    content = content.toString();
                }
            } else {
                content = clip.getItemAt(i).coerceToStyledText(context);
            }
            if (content != null) {
                if (!contentInserted) {
                    int selectionEnd = Selection.getSelectionEnd(editableText);
                    int i2 = Selection.getSelectionStart(editableText);
                    // The selection bounds are ordered and clamped at 0, so a reversed selection
                    // from 7 to 3 replaces 3..7, and a missing selection (-1) becomes 0.
                    int max = Math.max(0, Math.min(i2, selectionEnd));
                    int max2 = Math.max(0, Math.max(i2, selectionEnd));
                    // Moving the cursor to the range end before replacing leaves it after the
                    // inserted text, where later items are appended.
                    Selection.setSelection(editableText, max2);
                    editableText.replace(max, max2, content);
                    contentInserted = true;
                } else {
                    // Each further non-null item is added after a newline, at the current cursor
                    // position.
                    editableText.insert(Selection.getSelectionEnd(editableText), "\n");
                    editableText.insert(Selection.getSelectionEnd(editableText), content);
                }
            }
        }
        return null;
    }
}
