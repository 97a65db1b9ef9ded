/*
 * Holds one shared EditText and hands out GridView click listeners that edit it. Clicking the last
 * cell sends a delete key event; clicking any other cell inserts that cell's emoji name at the
 * cursor and re-renders the text through SpanStringUtils. getInstance replaces the static context
 * on every call. attachToEditText must be called before any click, because the listener reads
 * editText directly.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

public class GlobalOnItemClickManagerUtils {
	private EditText editText;
	private static Context context;
	private static  GlobalOnItemClickManagerUtils instance;
	
	public static GlobalOnItemClickManagerUtils getInstance(Context context){
		GlobalOnItemClickManagerUtils.context=context;
		// Only the first call creates the instance; later calls just replace the static context.
		if (instance == null) {
			synchronized (GlobalOnItemClickManagerUtils.class) {
				if (instance==null) {
					instance=new GlobalOnItemClickManagerUtils();
				}
			}
		}
		return instance;
	}
	/**
	 * 绑定到输入框
	 */
	public void attachToEditText(EditText editText) {
		this.editText = editText;
	}
	
	/**
	 * GridView每一项的单击事件监听器
	 */
	public AdapterView.OnItemClickListener getOnItemClickListener(final int emotionType) {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();
				// Clicks from grids backed by any other adapter type are ignored.
				if (adapter instanceof EmotionGridAdapter) {
					EmotionGridAdapter emotionGridAdapter = (EmotionGridAdapter) adapter;
					// The adapter's last position is treated as backspace, whatever it displays.
					if (position == emotionGridAdapter.getCount() - 1) {// 如果点击了最后一个回退按钮,则调用删除键事件
						editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					} else if (editText.getText().toString().length() < 255) {// 如果点击了表情,则添加到输入框中
						int curPosition;// 光标当前的位置
						StringBuilder sb;
						// 获取这个位置对应的表情key
						String emotionName = emotionGridAdapter.getItem(position);
						// 拼接原有的文本和添加的表情的总文本长度，如果增加表情后的总文本长度不小于255，则表情不能增加
						int totalTextLength = editText.getText().toString().length() + emotionName.length();
						if (totalTextLength < 255) {// 插入的表情做判断
							curPosition = editText.getSelectionStart();
							sb = new StringBuilder(editText.getText().toString());
							// 将表情的名字插入到光标所在的位置
							sb.insert(curPosition, emotionName);
							// setText replaces the whole content with the spanned text, which
							// moves the cursor, so the selection is set again right after.
							editText.setText(SpanStringUtils.getEmotionContent(emotionType, context, editText, sb.toString()));
							// 将光标移动到插入的表情之后
							editText.setSelection(curPosition + emotionName.length());
						}
					}
				}
			}
		};
		return onItemClickListener;
	}
}
