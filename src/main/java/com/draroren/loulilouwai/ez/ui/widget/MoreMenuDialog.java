/*
 * Builder collects the row position, the serial, the defence and switch states and a
 * DeviceActionListener. create then builds a titleless dialog with a vertical stack of four
 * TextViews: a grey, non-clickable title and three entries. Each entry calls the listener with the
 * row position. Only the switch entry dismisses the dialog first, and every entry checks the
 * listener for null, so a menu without a listener does nothing when tapped.
 */
package com.draroren.loulilouwai.ez.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "more" menu of a camera row: open the device, take a picture, or switch the camera on/off.
 * Made by its Builder, which gets the row position, the serial and the current states.
 */
public class MoreMenuDialog extends Dialog {

    /** What the menu entries ask the device list to do. */
    public interface DeviceActionListener {
        /**
         * Receives the row position given to the Builder.
         */
        void onItemAction(int position);

        void capturePicture(int position);

        /**
         * status is the state being asked for: a switchStatus of 1 asks for 0, and any other value
         * asks for 1, so a switchStatus of 0 asks for 1.
         */
        void updateStatus(int status, int position);
    }

    /** Marks the owner told when the menu goes away (it only dismisses the menu itself). */
    public interface MoreMenuDismissListener {
    }

    /**
     * Only the plain dialog; Builder.create fills in its content.
     */
    public MoreMenuDialog(Context context) {
        super(context);
    }

    /**
     * Position and serial are fixed when the Builder is made; the other values come from chained
     * setters that return this.
     */
    public static class Builder {
        private final Context context;
        private final int position;
        private final String serial;
        private DeviceActionListener actionListener;
        private MoreMenuDismissListener dismissListener;
        /**
         * Both default to 0, so without setDefence the title gets no suffix, and without
         * setSwitchStatus the switch entry asks for state 1.
         */
        private int defence, switchStatus;

        public Builder(Context context, int position, String serial) {
            this.context = context;
            this.position = position;
            this.serial = serial;
        }

        public Builder setActionListener(DeviceActionListener l) {
            actionListener = l;
            return this;
        }

        public Builder setDismissListener(MoreMenuDismissListener l) {
            dismissListener = l;
            return this;
        }

        public Builder setDefence(int defence) {
            this.defence = defence;
            return this;
        }

        public Builder setSwitchStatus(int status) {
            switchStatus = status;
            return this;
        }

        public MoreMenuDialog create() {
            final MoreMenuDialog dialog = new MoreMenuDialog(context);
            // Android needs window features requested before the content is set, so this call
            // precedes setContentView.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            // The title gets a null listener, so tapping it does nothing; a fixed suffix is added
            // only when defence is exactly 1.
            TextView title = entry(box, serial + (defence == 1 ? "（已布防）" : ""), null);
            title.setTextColor(0xFF999999);
            entry(box, "设备详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This entry leaves the menu open; only the switch entry dismisses it.
                    if (actionListener != null) actionListener.onItemAction(position);
                }
            });
            entry(box, "抓图", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) actionListener.capturePicture(position);
                }
            });
            entry(box, switchStatus == 1 ? "关闭摄像头" : "打开摄像头", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The menu is dismissed before the listener runs.
                    if (actionListener != null) actionListener.updateStatus(switchStatus == 1 ? 0 : 1, position);
                }
            });
            dialog.setContentView(box);
            // A touch outside the box cancels the menu.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        private TextView entry(LinearLayout box, String text, View.OnClickListener l) {
            TextView t = new TextView(context);
            // Converts 14 dp to pixels, truncated: a density of 2.0 gives 28 px and 1.5 gives 21
            // px.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            t.setPadding(pad, pad, pad, pad);
            t.setGravity(Gravity.CENTER);
            t.setText(text);
            if (l != null) t.setOnClickListener(l);
            // Height 0 with weight 1 makes every entry take an equal share of the box's height.
            box.addView(t, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            return t;
        }
    }
}
