/*
 * Binds a CoachEntity to two ImageViews: a level badge chosen by counting the certificate pictures
 * that are present, and the head picture loaded from its URL with a default icon.
 */
package com.dorrolor.ddbb.utils;

import android.widget.ImageView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.imagehelper.UrlImageViewHelper;

/**
 * 教练头像和认证等级图标
 */
public class ImageUtil {
	/**
	 * 头像取 getPicture()；认证通过(isAuth==1)时按四项认证图片的张数显示等级：
	 * 4张 level_four，3张 level_three，其余(含未认证) level_other
	 */
	public static void setHeadAndLevel(ImageView head, ImageView level, CoachEntity coach) {
		// The count stays 0 unless isAuth is 1, so an unauthenticated coach always gets
		// level_other.
		int picCount = 0;
		if (coach.getIsAuth() == 1) {
			// Blank, whitespace-only or "null" text counts as a missing picture, as decided by
			// StringUtil.isNotNullString.
			if (StringUtil.isNotNullString(coach.getCoachCertificatePicuture())) picCount++;
			if (StringUtil.isNotNullString(coach.getDriverLicensePicuture())) picCount++;
			if (StringUtil.isNotNullString(coach.getVehicleLicensePicuture())) picCount++;
			if (StringUtil.isNotNullString(coach.getIdPositive())) picCount++;
		}
		if (picCount == 4)
			level.setImageResource(R.drawable.level_four);
		else if (picCount == 3)
			level.setImageResource(R.drawable.level_three);
		else
			level.setImageResource(R.drawable.level_other);

		// The default icon is shown while the URL loads.
		UrlImageViewHelper.setUrlDrawable(head, coach.getPicture(), R.drawable.user_icon_default);
	}
}
