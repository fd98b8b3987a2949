/*
 * Confirmation dialog for deleting an identity, built on BaseDialog with a fixed title and
 * message, two button labels from string resources, and the given listener registered as the
 * confirm listener.
 */
package ui.dialog;

import android.content.Context;
import android.view.View;

import com.ixvinix.myVideotv.R;

public class DeleteIdentityDialog extends BaseDialog {

    public DeleteIdentityDialog(Context context, View.OnClickListener listener) {
        super(context, "\u78ba\u5b9a\u8981\u522a\u9664\u8eab\u4efd\uff1f", "\u6b64\u52d5\u4f5c\u7121\u6cd5\u5fa9\u539f\uff0c\u8acb\u78ba\u8a8d\u662f\u5426\u522a\u9664\u9019\u500b\u8eab\u4efd\u8207\u8cc7\u6599", context.getResources().getString(R.string.b7), context.getResources().getString(R.string.D));
        setConfirmListener(listener);
    }
}
