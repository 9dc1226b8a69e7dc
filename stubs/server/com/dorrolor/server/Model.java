// Stand-in for the app's backend server: the records it keeps in memory (read from seed.json, then changed by the calls).
package com.dorrolor.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {

	/** seed.json as a whole. */
	static class Seed {
		String servicePhone;
		int deposit;
		Map<String, Object> config;
		Version version;
		Map<String, String> pages;
		String information, newfunction;
		List<Map<String, Object>> activities, banners;
		List<User> users;
		List<School> schools;
		List<Coach> coaches;
		List<Comment> comments;
		List<Message> messages;
		List<ExamRec> exams;
		List<Question> questions;
	}

	static class Version {
		String versionName, upgradestate, updatetip, packageFile;
	}

	static class User {
		String id, username, password /* seed only: plain */, pwd /* md5(plain) */, accessToken = "", getuiCid;
		String realName = "", nickname = "", picture = "", idNumber = "", coachId;
		int sex = 1, pointId, quotedPoint, currentStatus, integral;
		double availableMoney, freezeMoney;
		PreStudent preStudent;
		Set<String> favourites = new LinkedHashSet<>();
		Set<String> praised = new LinkedHashSet<>();
		List<Bill> bills = new ArrayList<>();
		List<Complain> complains = new ArrayList<>();
		List<long[]> checkins = new ArrayList<>(); // {checkinDate, checkoutDate or 0}
		List<String> feedback = new ArrayList<>();
	}

	static class PreStudent {
		String status, coachRealName, coachName, coachId, studentName;
	}

	static class Coach {
		String id, userId, realName, mobilephone, picture, detailPicuture, drivingLicenseType, starCoach = "0", schoolId, introduction;
		String coachCertificatePicuture = "", driverLicensePicuture = "", vehicleLicensePicuture = "", idPositive = "";
		int price, teachingYear, grade, praiseNums, coachNums, coachAdvisoryNums, coachApplySuccessNums, isRecommend, isAuth;
		double latitude, longitude;
		List<String> placePictures = new ArrayList<>(), features = new ArrayList<>();
		List<Addr> addresses = new ArrayList<>();
		Quote quote; // a coach with a quote answers every inquiry and every request at once
	}

	static class Addr {
		String address;
		double latitude, longitude;
	}

	static class Quote {
		int price;
		String getInDays, autoNearFlag, coachStudentContent;
	}

	static class School {
		String id, name, introduction, logo, posterPicture, address, licenseTypes = "";
		double latitude, longitude;
		int grade, schoolNums, enquiryNums, applySuccessNums;
		List<Base> bases = new ArrayList<>();
	}

	static class Base {
		String traningBaseName, address, image;
		double latitude, longitude;
	}

	/** A comment on a coach ("coach_<id>") or a school ("school_<id>"). */
	static class Comment {
		String id, businessId, userId, content;
		int stars, daysAgo;
		long createDate;
	}

	static class Message {
		String userId, title, content; // userId null: for everybody
		int daysAgo;
		long createDate;
	}

	static class ExamRec {
		String id, userId;
		int subject, score, time, daysAgo; // subject 1 = 科目一, 2 = 科目四
		long createDate;
	}

	static class Question {
		int id, subject, questionType;
		String question, a = "", b = "", c = "", d = "", answer, explanation = "", resource = "";
	}

	static class Bill {
		String type, desc;
		double money;
		long createDate;
	}

	/** A row of the customer-service chat, in the app's ComplainEntity shape. */
	static class Complain {
		int type, fromUserId;
		String reply;
		long createDate;
	}

	/** An inquiry to one coach (order_request_submit_advisory) and that coach's quote. */
	static class Advisory {
		String id, userId, coachUserId, address, drivingLicenseType, studentCoachContent, coachStudentContent = "", getInDays = "", autoNearFlag = "0";
		double latitude, longitude;
		int price, status; // 0 no quote yet, 1 quoted, 2 ignored, 3 withdrawn, 4 applied
		long createDate, quoteDate;
	}

	/** A sign-up with a quoting coach (immediately_apply): the apply code. */
	static class Apply {
		String id, userId, orderNo, applyCode, status = "3"; // 3 registering, 5 registered
		Advisory advisory;
		long createDate, updateDate;
		String cancelDescription, cancelReason;
		boolean cancelled;
	}

	/** A deposit request to one or more coaches (create_order .. sure_order): the order list. */
	static class Order {
		String id, orderNo, userId, drivingLicenseType, address, payNo;
		double latitude, longitude, deposit;
		int state; // 0 unpaid, 1 paid and waiting for coaches, 2 signed up, 3 cancelled, 4 timed out, 5 exam taken
		long createDate;
		List<CoachRequest> requests = new ArrayList<>();
	}

	static class CoachRequest {
		String id, toCoachId;
		int status; // -1 unpaid, 0 waiting for coach, 1 refused, 2 waiting for user, 3 confirmed, 4 timeout, 5 cancelled
		int price;
	}
}
