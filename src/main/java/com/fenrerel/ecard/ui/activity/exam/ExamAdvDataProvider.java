/*
 * Bridges ExamModel's ad list request to an IDataProviderListener. load asks for the first page
 * (LibConfig.StartPosition) and registers this object as the request's listener. onRequestSuccess
 * and onRequestError then pass the outcome on to whatever listener setListener stored.
 * onInitializeView fills each page view: it defers to the activity when the activity implements
 * IListDataProviderListener, and otherwise treats the view as a LoadingImageView showing the ad's
 * img.
 */
package com.fenrerel.ecard.ui.activity.exam;

import android.app.Activity;
import android.view.View;

import com.fenrerel.ecard.models.ExamModel;
import com.fenrerel.ecard.models.vos.ExamAdvListVo;
import com.fenrerel.interfaces.IDataProvider;
import com.fenrerel.interfaces.IDataProviderListener;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.interfaces.IListRequsetResult;
import com.fenrerel.libs.LibConfig;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.widget.LoadingImageView;

import java.util.List;

/**
 * Feeds an AdvView with the review ads (ExamModel.getExamAdvList). Each page is filled by the
 * screen when it is an IListDataProviderListener, else it loads the ad's image.
 */
public class ExamAdvDataProvider implements IDataProvider<List<ExamAdvListVo>>,
		IListDataProviderListener<ExamAdvListVo>, IListRequsetResult<List<ExamAdvListVo>> {

	private final Activity activity;
	/**
	 * May be null; results and errors are then dropped.
	 */
	private IDataProviderListener<List<ExamAdvListVo>> listener;

	public ExamAdvDataProvider(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setListener(IDataProviderListener<List<ExamAdvListVo>> listener) {
		this.listener = listener;
	}

	@Override
	public void load() {
		ModelHelper.getModel(ExamModel.class).getExamAdvList(LibConfig.StartPosition).setListener(this);
	}

	@Override
	public void onRequestSuccess(List<ExamAdvListVo> result, boolean isLastPage) {
		if (listener != null) {
			listener.onReceive(result);
		}
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		if (listener != null) {
			listener.onError(errMsg, isNetworkError);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onInitializeView(View view, ExamAdvListVo data, int position) {
		if (activity instanceof IListDataProviderListener) {
			((IListDataProviderListener<ExamAdvListVo>) activity).onInitializeView(view, data, position);
		} else {
			((LoadingImageView) view).load(data.img);
		}
	}
}
