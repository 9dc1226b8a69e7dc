/*
 * Checks two rules without any screen: how the level badge is chosen from a coach's verification
 * pictures, and how JSON text becomes maps and entity lists. level builds a coach from the given
 * fields, lets ImageUtil.setHeadAndLevel fill a level ImageView, and returns the drawable id shown
 * there. The JSON test parses one sample with JSONParser and JsonUtil and checks the Java types
 * and texts they produce.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.TrainingBaseEntity;
import com.dorrolor.ddbb.utils.ImageUtil;
import com.dorrolor.ddbb.utils.JsonUtil;
import com.dorrolor.https.JSONParser;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

public class CoachRulesTest extends ServerTest {

	@Test
	public void levelBadgeCountsCertificatesOnlyOfAuthenticatedCoaches() {
		// An authenticated coach with four non-empty picture paths gets level four, and with one
		// empty path gets level three; one empty and one null path, or isAuth 0, gives
		// level_other.
		assertEquals(R.drawable.level_four, level(1, "/c.png", "/d.png", "/v.png", "/i.png"));
		assertEquals(R.drawable.level_three, level(1, "/c.png", "/d.png", "", "/i.png"));
		assertEquals(R.drawable.level_other, level(1, "/c.png", null, "", "/i.png"));
		assertEquals(R.drawable.level_other, level(0, "/c.png", "/d.png", "/v.png", "/i.png"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void jsonMapsKeepTheTypesAndTextTheScreensRelyOn() throws Exception {
		String json = "{\"errorCode\":0,\"errorInfo\":null,\"data\":{\"grade\":4.5,\"createDate\":1700000000000,\"note\":\"\","
				+ "\"drivingTrainingBaseList\":[{\"traningBaseName\":\"龙华训练场\",\"distance\":1234.5,\"latitude\":31.18}],\"logo\":null}}";
		Map<String, Object> root = JSONParser.parse(json);
		// An integer stays Integer, JSON null becomes the string "null", a large number becomes
		// Long, a decimal becomes Double, and an empty string is kept.
		assertEquals(Integer.valueOf(0), root.get("errorCode"));
		assertEquals("null", root.get("errorInfo"));
		Map<String, Object> data = (Map<String, Object>) root.get("data");
		assertEquals(Long.valueOf(1700000000000L), data.get("createDate"));
		assertEquals(4.5, data.get("grade"));
		assertEquals("", data.get("note"));
		assertEquals("null", "" + data.get("logo"));

		// The nested list is turned back into JSON text with toString and parsed into entities,
		// with the key spelled as in the data.
		List<TrainingBaseEntity> bases = JsonUtil.jsonToListT("" + data.get("drivingTrainingBaseList"), TrainingBaseEntity.class);
		assertEquals(1, bases.size());
		assertEquals("龙华训练场", bases.get(0).getTraningBaseName());
		assertEquals(1234.5, bases.get(0).getDistance(), 1e-9);
		// The data map's toString is valid JSON in which logo is a JSON null again.
		assertTrue(new JSONObject(data.toString()).isNull("logo"));

		// JsonUtil.jsonToMap on an org.json value must give a map equal to the one JSONParser
		// produced.
		assertEquals(data, JsonUtil.jsonToMap(new JSONObject(json).get("data")));
		// Malformed text gives an empty map, and the text "null" gives an empty list; neither
		// throws.
		assertTrue(JSONParser.parse("not json").isEmpty());
		assertTrue(JsonUtil.jsonToListT("null", TrainingBaseEntity.class).isEmpty());
	}

	private static int level(int isAuth, String certificate, String licence, String vehicle, String id) {
		CoachEntity coach = new CoachEntity();
		coach.setIsAuth(isAuth);
		coach.setCoachCertificatePicuture(certificate);
		coach.setDriverLicensePicuture(licence);
		coach.setVehicleLicensePicuture(vehicle);
		coach.setIdPositive(id);
		// setHeadAndLevel also needs a head view, but only the level view is inspected.
		ImageView level = new ImageView(application());
		ImageUtil.setHeadAndLevel(new ImageView(application()), level, coach);
		return CoachDetailTest.image(level);
	}
}
