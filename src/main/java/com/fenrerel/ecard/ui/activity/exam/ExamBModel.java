/*
 * Declares the point list api; the @ApiArray annotation maps each element of its answer to an
 * ExamPtVo, counted from the given position.
 */
package com.fenrerel.ecard.ui.activity.exam;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.interfaces.IArrayJsonTask;

/**
 * The review points, paged from a position.
 */
public interface ExamBModel {

	@ApiArray(api = "exam_api/point_list", clazz = ExamPtVo.class)
	IArrayJsonTask<ExamPtVo> getExamPoint(int position);
}
