/*
 * Looks up FeedBackActivity's two EditText fields by id with a type check and assigns them; unbind
 * clears both after the base unbind.
 */
package com.quadarix.activity.settings;

import android.widget.EditText;

import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivityUnbinder;

public class FeedBackActivityBinder<T extends FeedBackActivity> extends BaseActivityUnbinder<T> {
  public FeedBackActivityBinder(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Fails with an error naming the field if the view is missing or is not an EditText.
    target.feedbackContent = finder.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedbackContent'", EditText.class);
    target.contactEditText = finder.findRequiredViewAsType(source, R.id.feedback_contact_info, "field 'contactEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.feedbackContent = null;
    target.contactEditText = null;
  }
}
