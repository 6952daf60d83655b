/*
 * Builds a static FAQ page. For each of eight hard-coded question and answer pairs, it creates two
 * WebViews, loads each HTML string with loadData, and appends both in order to the faq_content
 * container. A final note is added last. The text comes only from these strings, so changing the
 * FAQ means editing them here.
 */
package com.renrera.taskcleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FAQActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_faq);
		setContentView(R.layout.faq);
		
		// Views are appended in call order, so the page shows the pairs exactly in the order of
		// the addView calls below.
		ViewGroup faqContentLayout = (ViewGroup) findViewById(R.id.faq_content);
		
		// Both strings are reassigned for each pair, so their initial empty values are never
		// loaded.
		String Question = "";
		String Answer = "";
		
		// Each question is wrapped in <B> to make it bold, and most answers end with <BR/>.
		Question = "<B>1.I have changed the Widget Press Action,but didn't take effect,why? </B>";
		Answer = "You should remove the widget,and add it again!<BR/>";
		
		WebView webViewQ = new WebView(this);
		// Each string is loaded as a complete text/html document with utf-8 encoding.
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		// FAQActivity.this and this refer to the same activity here, so both WebViews share one
		// context.
		WebView webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);	
		
		Question = "<B>2.What is the killing scale when The Widget Press Action is \"Kill All Running Tasks\" ?</B>";
		Answer = "The same as Kill Exclude Ignore List Tasks!<BR/>";
		
		webViewQ = new WebView(this);
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);	
		
		Question = "<B>3.Why does everything come up already \"check marked\"?  It's really a pain & hassle.</B>";
		Answer = "In V1.5.0,You can Select/Deselect All from Menu,and it will be configed.<BR/>";
		// This WebView is created before the blank line, but it is still loaded and added in the
		// same order as the others.
		webViewQ = new WebView(this);
		
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);
		
		Question = "<B>4.How to ignore apps ?</B>";
		Answer = "Long press the app and select add ignore list in the popup menu!<BR/>";
		
		webViewQ = new WebView(this);
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);
		
		Question = "<B>5.I am using cleaner, but after killing apps,some apps continue to run. What is wrong here?</B>";
		Answer = "Some system app will be start when it is killed.Such as  Goggle Search (Enchanced), Settings, Voice Search.So, you should add those into ignore list.<BR/>";
		
		webViewQ = new WebView(this);
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);
		
		Question = "<B>6.Closes app restarts phone completely, why?</B>";
		// The \n is ordinary whitespace in HTML and does not break the line; only the <BR/> tag
		// does.
		Answer = "you killed the app which is named com.*.launcher/Home/Launch.\nYou should add it into ignore list, because it's a home screen display app. take care of this.!<BR/>";
				
		webViewQ = new WebView(this);
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);
		
		Question = "<B>7.What does the auto kill intervials do exactly?</B>";
		// The answer is joined from several string pieces into one HTML string before it is
		// loaded.
		Answer = "For example:I want to add the Google Market into the interval auto kill mode." +
				"</BR>1. launch my app, and in the main view long press the Google Market to choose add into auto kill list from the popup menu." +
				"</BR>2.Go to the Auto kill list view (menu-> preference->Auto kill list or Long press any item to choose Manage auto kill list from popup menu), " +
				"and long press the Google market item to choose \"one minute\" from popup menu." +
				"<BR/>3. make sure the Interval Auto kill Service is enable (Menu -> Preference -> auto kill settings-> check the Interval Auto kill Service)." +
				"</BR>Do as above, the Google market will be killed when it is running in background and reach 1 minute.";
				
		webViewQ = new WebView(this);
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);
		
		Question = "<B>8.Autokill dosen't work in background? I configured ebuddy to be killed after 30 min but it stays online</B>";
		Answer = "Hi, i installed the ebuddy app.it will be in ongoing status in status bar after login.<BR/>In my app , will check the auto-kill app's status, if it is in ongoing status , my app will not kill it.<BR/>Because i think this app let user know it's running,  maybe user is using it. ";
				
		webViewQ = new WebView(this);
		webViewQ.loadData(Question,"text/html","utf-8");
		faqContentLayout.addView(webViewQ);
		
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData(Answer,"text/html","utf-8");
		faqContentLayout.addView(webViewA);
		
		// The closing note reuses the webViewA variable, but it is a new WebView appended after
		// the last answer.
		webViewA = new WebView(FAQActivity.this);
		webViewA.loadData("<i>I will add FAQ more in the future! :-) </i>","text/html","utf-8");
		faqContentLayout.addView(webViewA);
	}
	
	
}
