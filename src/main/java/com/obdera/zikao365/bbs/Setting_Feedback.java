/*
 * Feedback form with a content box, an email box and a label for the remaining count. onCreate
 * only finds these views and passes back, text-change and submit handling to listener classes,
 * each given this activity.
 */
package com.obdera.zikao365.bbs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Setting_Feedback extends BaseAct {

	public Setting_Feedback self;
	// 剩余的字数
	TextView remainingText;
	// 意见详细

	EditText contentEdit;
	String content;
	EditText emailEdit;
	String email;
	private Button submitButton;
	private Button backButton;
	ModelApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_feedback);
		self = this;
		app = (ModelApplication)this.getApplicationContext();
		this.contentEdit = (EditText) findViewById(R.id.backuo_content);
		this.emailEdit = (EditText) findViewById(R.id.backuo_email);
		this.remainingText = (TextView) findViewById(R.id.Surplus_word);
		this.submitButton = (Button) findViewById(R.id.backup_button);
		this.backButton = (Button) findViewById(R.id.backButton);
		// Lets the content box scroll inside itself when the text is taller than the box.
		this.contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.backButton.setOnClickListener(new FeedbackFinishListener(this));
		this.contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
		this.submitButton.setOnClickListener(new FeedbackSubmitListener(this));
		
	}
}
