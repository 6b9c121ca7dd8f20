/*
 * Screen that shows the outcome of a consent choice. The caller builds the launch intent with
 * createIntent; onCreate reads the flag back, finds the views and then fills them. The text
 * depends on whether consent was given, and tapping the underlined close button finishes the
 * activity.
 */
package com.eldator.monny.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldator.monny.android.R;

public class GDPRResultActivity extends Activity {
  public boolean gdprAgreed;
  public TextView resultText;
  public LinearLayout closeButton;
  public TextView closeText;

  /**
   * Stores the flag under the same "result_gdpr" key that onCreate reads.
   */
  public static Intent createIntent(Context context, boolean isAgreed) {
    Intent intent = new Intent(context, GDPRResultActivity.class);
    intent.putExtra("result_gdpr", isAgreed);
    return intent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gdpr_result);

    Intent intent = getIntent();
    // An intent without the extra counts as not agreed.
    gdprAgreed = intent.getBooleanExtra("result_gdpr", false);
    // bindViews must run before setupViews, because setupViews uses the three view fields.
    bindViews();
    setupViews();
  }

  public final void bindViews() {
    resultText = findViewById(R.id.tv_text);
    closeButton = findViewById(R.id.ll_button_close);
    closeText = findViewById(R.id.tv_close);
  }

  public final void setupViews() {
    // Lets clickable spans in the result text respond to taps.
    resultText.setMovementMethod(LinkMovementMethod.getInstance());
    if (gdprAgreed) {
      resultText.setText(getString(R.string.gdpr_agree_text));
    } else {
      resultText.setText(getString(R.string.gdpr_disagree_text));
    }
    // The label is upper-cased, then underlined across its whole length, from 0 to
    // content.length().
    String upperText = getString(R.string.gdpr_close).toUpperCase();
    SpannableString content = new SpannableString(upperText);
    content.setSpan(new UnderlineSpan(), 0, content.length(), 33);
    closeText.setText(content);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }
}
