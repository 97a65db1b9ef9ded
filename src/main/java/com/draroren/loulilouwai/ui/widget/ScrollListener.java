package com.draroren.loulilouwai.ui.widget;

/**
 * Callback for scroll changes of a ViewFlow, also receiving its view-change events.
 */
public interface ScrollListener extends ViewFlow.ViewFlowListener {
	/**
	 * @param scrollX
	 *            : scroll x
	 * @param scrollY
	 *            : scroll y
	 */
	public void onScrolled(int scrollX, int scrollY, int oldScrollX,
			int oldScrollY);

	public void setViewFlow(ViewFlow viewFlow);
}
