package com.pelteto.mobile.android.merchant;

import static com.pelteto.mobile.android.merchant.StatisticsTest.pullDown;
import static com.pelteto.mobile.android.merchant.StatisticsTest.rows;
import static com.pelteto.mobile.android.merchant.StatisticsTest.scrollToEnd;
import static com.pelteto.mobile.android.merchant.StatisticsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.fragment.ConsultFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {

	private ListView shops(MainActivity main) {
		main.findViewById(R.id.message).performClick();
		drain();
		return (ListView) main.mFragments.get(2).getView().findViewById(R.id.content_list);
	}

	/** The thread list of the tab that shows now. */
	private ListView threads(Activity feedback) {
		for (Fragment tab : ((FragmentActivity) feedback)
				.getSupportFragmentManager().getFragments()) {
			if (tab.isVisible()) {
				return (ListView) tab.getView().findViewById(R.id.content);
			}
		}
		throw new AssertionError("no tab shows");
	}

	/** userName, content and whether it can be answered, for each comment of a thread row. */
	private String thread(ListView list, int position) {
		ViewGroup row = (ViewGroup) rows(list).getView(position, null, list);
		StringBuilder comments = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			View comment = row.getChildAt(i);
			comments.append(text(comment, R.id.user_name)).append(':')
					.append(text(comment, R.id.comment_content))
					.append(comment.findViewById(R.id.reply).getVisibility() == View.VISIBLE ? "?" : "")
					.append(' ');
		}
		return comments.toString().trim();
	}

	@Test
	public void listsShopsWithTheirThreadCounts() throws Exception {
		ListView list = shops(logIn());
		assertEquals(10, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("老街面馆", text(first, R.id.list_title));
		assertEquals("3", text(first, R.id.comment_count));
		assertEquals("2", text(first, R.id.unreply_count));
		scrollToEnd(list);
		drain();
		assertEquals(12, rows(list).getCount());
		pullDown(list);
		drain();
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void repliesToAThreadWhichThenCountsAsAnswered() throws Exception {
		MainActivity main = logIn();
		ListView shops = shops(main);
		shops.performItemClick(null, 0, 0);
		Activity feedback = next(main);
		drain();
		assertEquals("老街面馆", ((TextView) feedback.findViewById(R.id.toolbar_title)).getText());
		ListView unanswered = threads(feedback);
		assertEquals(2, rows(unanswered).getCount());
		assertEquals("小王:味道不错，下次还来?", thread(unanswered, 0));

		((ViewGroup) unanswered.getChildAt(0)).getChildAt(0).findViewById(R.id.reply).performClick();
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.reply_panel).getVisibility());
		((EditText) feedback.findViewById(R.id.consult_content)).setText("谢谢惠顾");
		feedback.findViewById(R.id.send).performClick();
		drain();
		List<JSONObject> comments = server.table("comments");
		JSONObject reply = comments.get(comments.size() - 1);
		assertEquals("c1", reply.getString("parent"));
		assertEquals("merchant", reply.getString("role"));
		assertEquals(1, rows(unanswered).getCount());

		feedback.findViewById(R.id.answered).performClick();
		drain();
		ListView answered = threads(feedback);
		assertEquals(2, rows(answered).getCount());
		assertEquals("小王:味道不错，下次还来 老街餐饮:谢谢惠顾", thread(answered, 0));

		pullDown(shops);
		drain();
		assertEquals("1", text(rows(shops).getView(0, null, shops), R.id.unreply_count));
	}

	@Test
	public void listsProductsForAHostOfConsultFragment() throws Exception {
		logIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ConsultFragment consult = new ConsultFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, consult)
				.commitNow();
		drain();
		ListView list = (ListView) consult.getView().findViewById(R.id.content);
		assertEquals(3, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("双人套餐", text(first, R.id.name));
		assertEquals("3", text(first, R.id.count));

		list.performItemClick(null, 0, 0);
		Activity feedback = next(host);
		assertTrue(feedback instanceof FeedBackActivity);
		assertEquals("双人套餐", ((TextView) feedback.findViewById(R.id.toolbar_title)).getText());
		drain();
		assertEquals(2, rows(threads(feedback)).getCount());
	}

	@Test
	public void sortsThreadsByTheirRepliesAndReportsFailures() throws Exception {
		MainActivity main = logIn();
		shops(main).performItemClick(null, 0, 0);
		final ActivityController<? extends Activity> screen = nextController(main);
		final Activity feedback = screen.get();
		drain();
		assertEquals("小张:环境很好?", thread(threads(feedback), 1));
		feedback.findViewById(R.id.answered).performClick();
		drain();
		ListView answered = threads(feedback);
		assertEquals(1, rows(answered).getCount());
		assertEquals("小李:上菜有点慢 老街餐饮:抱歉，我们会改进", thread(answered, 0));

		feedback.findViewById(R.id.unanswered).performClick();
		ListView unanswered = threads(feedback);
		((ViewGroup) unanswered.getChildAt(0)).getChildAt(0).findViewById(R.id.reply).performClick();
		failAfter(() -> {
			feedback.findViewById(R.id.send).performClick();
			leave(screen);
		});
		assertEquals("网络访问!", ShadowToast.getTextOfLatestToast());
		assertEquals("加载失败", StatisticsTest.footer(unanswered).getText());

		// A restarted server knows no session, and refuses the next shop's threads.
		startServer();
		shops(main).performItemClick(null, 1, 0);
		Activity refused = next(main);
		drain();
		assertEquals("加载失败", StatisticsTest.footer(threads(refused)).getText());
	}
}
