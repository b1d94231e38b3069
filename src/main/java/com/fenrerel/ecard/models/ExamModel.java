/*
 * Declares the annual review apis as annotated methods. A card's review record comes back as raw
 * JSON and goes to ExamQuerySuccessCommand on success, while the lists and the upload return tasks
 * to their callers.
 */
package com.fenrerel.ecard.models;

import com.fenrerel.auto.ApiArray;
import com.fenrerel.auto.ApiSuccess;
import com.fenrerel.auto.ApiValue;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.ecard.models.vos.ExamAdvListVo;
import com.fenrerel.ecard.models.vos.ExamSchoolListVo;
import com.fenrerel.ecard.ui.activity.exam.ExamHisVo;
import com.fenrerel.ecard.ui.activity.exam.ExamQuerySuccessCommand;
import com.fenrerel.interfaces.IArrayJsonTask;
import com.fenrerel.interfaces.IDetailJsonTask;
import com.fenrerel.interfaces.IValueJsonTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * The annual review of a card: its ads, the review record of a card (routed by
 * ExamQuerySuccessCommand), the cards the account looked up, the school search and the upload of
 * the holder's data.
 */
public interface ExamModel {

	@ApiArray(api = "exam_api/adv_list", clazz = ExamAdvListVo.class)
	IArrayJsonTask<ExamAdvListVo> getExamAdvList(int position);

	@ApiValue(api = "exam_api/query", params = "card", waitingMessage = "正在查询，请稍后……")
	@ApiSuccess(ExamQuerySuccessCommand.class)
	IDetailJsonTask<JSONObject> getCardUserInfo(String card);

	/**
	 * This call is private and uncached and takes no params, so it returns the list of the account
	 * whose token the manager holds, read fresh on every call.
	 */
	@ApiArray(api = "exam_api/his_list", clazz = ExamHisVo.class, isPrivate = true, cachePolicy = CachePolicy.CachePolity_NoCache)
	IArrayJsonTask<ExamHisVo> getHisList();

	/**
	 * The list is not paged, so one call returns every school matching key, and because it is
	 * uncached each search asks the server.
	 */
	@ApiArray(api = "exam_api/school_list", clazz = ExamSchoolListVo.class, params = "key", paged = false, waitingMessage = "正在搜索...", cachePolicy = CachePolicy.CachePolity_NoCache)
	IArrayJsonTask<ExamSchoolListVo> getSchoolList(String key);

	/**
	 * The fields come from the data map itself.
	 */
	@ApiValue(api = "exam_api/upload", params = "", waitingMessage = "正在提交信息...")
	IValueJsonTask<Boolean> upload(Map<String, Object> map);
}
