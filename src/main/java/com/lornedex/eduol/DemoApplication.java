/*
 * Holds the app-wide state: onCreate stores the application in static fields and opens an ACache,
 * and every accessor below reads or writes that cache under a fixed string key. Lists are kept as
 * JSON text through JsonData, while the account, bookmarks and downloads are kept as whole
 * objects. Each list reader drops duplicates on the way out, and the append methods write a list
 * back that was built from that reader's result. getInstance and pService work only after onCreate
 * has run, so callers must not use them earlier.
 */
package com.lornedex.eduol;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.entity.Bookmarks;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.entity.VideoDown;
import com.lornedex.eduol.util.json.JsonData;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.repository.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DemoApplication extends Application {

	public static Context applicationContext;

	private static DemoApplication instance;

	/**
	 * Backing store for every accessor in this class; it stays null until onCreate assigns it.
	 */
	public ACache pService = null;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;

		instance = this;
		pService = ACache.get(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public String getClientId() {
		return pService.getAsString("ClientId");
	}

	public void setClientId(String cid) {
		pService.put("ClientId", cid);
	}

	public User getAccount() {
		return (User) pService.getAsObject("Emaccount");
	}

	public void setAccount(User account) {
		pService.put("Emaccount", account);
	}

	//储存sessionId
	public String getsession() {

		return pService.getAsString("Session");
	}

	public void setsession(String islogin) {
		pService.put("Session", islogin);

	}

	//解析收藏的题目
	public List<QuestionLib> getCollection() {

		// Starts empty so that a parse failure caught below still returns a non-null list.
		List<QuestionLib> iproblemList = new ArrayList<QuestionLib>(0);
		try {
			String sProb = pService.getAsString("QuestionLib");
			iproblemList = (List<QuestionLib>) new JsonData().jsonToList(sProb,
					new TypeToken<List<QuestionLib>>() {
					}.getType());
			if (iproblemList != null) {
				// Removes duplicates by the entities' equality while keeping the order of first
				// occurrence, so [a, b, a] becomes [a, b].
				LinkedHashSet h = new LinkedHashSet<QuestionLib>(iproblemList);
				iproblemList.clear();
				iproblemList.addAll(h);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iproblemList;
	}

	public void setQuestionLib(QuestionLib sProb) {

		List<QuestionLib> sProblems = new ArrayList<QuestionLib>();
		if (getCollection() != null) {

			// getCollection parses the stored JSON again here, so duplicates appended earlier are
			// already dropped from what is copied.
			sProblems.addAll(getCollection());
		}
		sProblems.add(sProb);

		pService.put("QuestionLib", JsonData.jsonToString(sProblems));
	}

	//解析用户做题的记录
	public List<SaveProblem> getsetProblem() {

		List<SaveProblem> sProblemsa = new ArrayList<SaveProblem>(0);
		try {
			String sProb = pService.getAsString("SaveProblem");
			sProblemsa = (List<SaveProblem>) new JsonData().jsonToList(sProb,
					new TypeToken<List<SaveProblem>>() {
					}.getType());
			if (sProblemsa != null) {

				LinkedHashSet h = new LinkedHashSet<SaveProblem>(sProblemsa);
				sProblemsa.clear();
				sProblemsa.addAll(h);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sProblemsa;
	}

	public void setProblem(SaveProblem sProb) {

		List<SaveProblem> sProblems = new ArrayList<SaveProblem>(0);
		List<SaveProblem> sPro = getsetProblem();
		if (sPro != null) {
			// Copies the de-duplicated records into the new list, and the new record is always
			// appended last.
			LinkedHashSet h = new LinkedHashSet<SaveProblem>(sPro);
			sPro.clear();
			sProblems.addAll(h);
		}
		sProblems.add(sProb);
		// The key is removed before the put, so the stored JSON is replaced as a whole.
		Clearn("SaveProblem");
		pService.put("SaveProblem", JsonData.jsonToString(sProblems));

	}

	/**
	 * Stores one page index per id inside a Bookmarks wrapper, kept as a single cached object.
	 */
	public void setBookmarks(Integer id, Integer pageindex) {

		Object object = pService.getAsObject("Bookmarks");
		LinkedHashMap<Integer, Integer> pages = null;
		Bookmarks bookmarks = null;
		if (object != null) {
			bookmarks = (Bookmarks) object;
			pages = bookmarks.getBooMap();
		}
		if (pages == null) {
			pages = new LinkedHashMap<Integer, Integer>();
			bookmarks = new Bookmarks();
		} else {
			// In a LinkedHashMap, putting an existing key keeps its old position, so removing it
			// first moves an updated id to the end of the iteration order.
			if (pages.get(id) != null) {
				pages.remove(id);
			}
		}
		pages.put(id, pageindex);
		bookmarks.setBooMap(pages);
		Clearn("Bookmarks");
		pService.put("Bookmarks", bookmarks);
	}

	/**
	 * Returns 0 when nothing is stored or the key has no entry, so 0 cannot be told apart from a
	 * saved page 0.
	 */
	public int getBookmarks(Integer key) {

		Object object = pService.getAsObject("Bookmarks");
		int i = 0;
		if (object != null) {
			LinkedHashMap<Integer, Integer> pages = ((Bookmarks) object)
					.getBooMap();
			if (pages.get(key) != null) {
				i = pages.get(key);
			}
		}

		return i;
	}

	//判断app是不是第一次打开
	public String getIsOnly() {

		return pService.getAsString("IsOnly");
	}

	public void setIsOnly(String isonly) {
		pService.put("IsOnly", isonly);

	}

	//清楚缓存 key 
	public void Clearn(String key) {
		pService.remove(key);
	}

	public void Clearn() {
		// Only ClientId and the first-open flag are carried across the full clear, and they are
		// written back after clear().
		String cid = getClientId();
		String only = getIsOnly();
		pService.clear();
		setClientId(cid);
		setIsOnly(only);
	}

	//按章节获取视频
	public Video getVidoesList(int chapterid) {
		List<Video> videos = new ArrayList<Video>(0);
		Video video = null;
		try {
			String json = pService.getAsString("VidoesList");
			videos = (List<Video>) new JsonData().jsonToList(json,
					new TypeToken<List<Video>>() {
					}.getType());
			if (!(videos == null)) {
				for (Video video2 : videos) {
					if (video2.getChapterId().equals(chapterid)) {
						video = video2;
					}
				}
			} else {
				return video;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return video;
	}

	public void setVidoesList(List<Video> videos) {

		// A null list stores an empty string under the key instead of removing the entry.
		String jsonv = "";
		if (videos != null) {
			Clearn("VidoesList");
			jsonv = JsonData.jsonToString(videos);
		}

		pService.put("VidoesList", jsonv);

	}

	//教辅信息
	public List<Book> getBookList() {
		List<Book> books = new ArrayList<Book>(0);
		try {
			String json = pService.getAsString("BooksList");
			books = (List<Book>) new JsonData().jsonToList(json,
					new TypeToken<List<Book>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return books;
	}

	public void setBookList(List<Book> books) {
		Clearn("BooksList");
		String jsonv = "";
		if (books != null) {
			jsonv = JsonData.jsonToString(books);
		}

		pService.put("BooksList", jsonv);

	}

	//所有视频方法
	//获取所有下载的视频
	public LinkedHashMap<String, VideoDown> getVideodown() {
		LinkedHashMap<String, VideoDown> vmap = new LinkedHashMap<String, VideoDown>();
		Object object = pService.getAsObject("VideoDown");
		if (object != null) {
			vmap = ((VideoDown) object).getVmap();
		} else {
			vmap = null;
		}
		return vmap;
	}

	//获取单个视频
	public VideoDown getVideodown(int vid) {
		LinkedHashMap<String, VideoDown> vmap = new LinkedHashMap<String, VideoDown>();
		Object object = pService.getAsObject("VideoDown");
		if (object != null) {
			vmap = ((VideoDown) object).getVmap();
			// Keys are the decimal text of the video id, so vid 42 is looked up as "42".
			if (vmap.get("" + vid) != null) {
				return vmap.get("" + vid);
			}
		}

		return null;
	}

	//储存视频下载
	public void setVideodown(int vid, VideoDown viDown) {
		Object object = pService.getAsObject("VideoDown");
		LinkedHashMap<String, VideoDown> vmap = null;
		VideoDown vkmarks = null;
		if (object != null) {
			vkmarks = (VideoDown) object;
			vmap = vkmarks.getVmap();
		}
		if (vmap == null) {
			vmap = new LinkedHashMap<String, VideoDown>();
			vkmarks = new VideoDown();
		} else {
			if (vmap.get("" + vid) != null) {
				vmap.remove("" + vid);
			}
		}
		// The same remove-then-put step as in setBookmarks moves a re-saved download to the end of
		// the map order.
		vmap.put("" + vid, viDown);
		vkmarks.setVmap(vmap);
		pService.put("VideoDown", vkmarks);
	}

	//从默认课程的订单配置中获取科目的开通信息和次数
	public Map<String, Integer> getMateriaBuy(int subId) {
		// Needs a logged-in account that has a default course; the chain below dereferences both
		// without null checks.
		Map<String, Integer> map = new HashMap<String, Integer>();

		OrderDetial ord = getInstance().getAccount().getDefaultCourse()
				.getOrderDetial();

		if (ord != null && !ord.getConfig().equals("")) {
			// The config is a list of "subjectId,attribute,count" entries joined by '|'. For
			// example, "12,a,3|15,x,1" with subId 15 yields {x=1}.
			String[] sub = ord.getConfig().split("\\|");
			for (int i = 0; i < sub.length; i++) {
				String sblast = sub[i].substring(0, sub[i].indexOf(","))
						.toString();
				// The attribute is the text between the first and the last comma, and the count is
				// the text after the last comma.
				if (Integer.valueOf(sblast).equals(subId)) {
					String shux = sub[i]
							.substring(sub[i].indexOf(",") + 1,
									sub[i].lastIndexOf(",")).toString();
					int num = Integer.valueOf(sub[i].substring(
							sub[i].lastIndexOf(",") + 1, sub[i].length()));
					map.put(shux, num);
					return map;
				}

			}
		}
		// Returns null when there is no order, the config is empty, or no entry matches subId.
		return null;
	}

	//判断app是否在运行
	public static boolean isRunningApp(Context context, String packageName) {
		boolean isAppRunning = false;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Inspects at most 100 tasks and reports true only when a single task has both its top and
		// base activity in the given package.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			BUG.LOG("是否在运行==" + info.baseActivity.getPackageName(), 3);
			if (info.topActivity.getPackageName().equals(packageName)
					&& info.baseActivity.getPackageName().equals(packageName)) {
				isAppRunning = true;
				BUG.LOG("是否在运行==" + isAppRunning, 3);
				break;
			}
		}

		return isAppRunning;
	}

}
