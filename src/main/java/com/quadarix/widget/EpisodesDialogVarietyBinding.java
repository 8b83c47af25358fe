/*
 * Binds EpisodesDialogVariety's episode list on top of the base close binding and clears that
 * field after the base unbind.
 */
package com.quadarix.widget;

import android.widget.ListView;

import butterknife.internal.Finder;

import com.quadarix.metis.R;

public class EpisodesDialogVarietyBinding<T extends EpisodesDialogVariety>
    extends EpisodesDialogBinding<T> {
  public EpisodesDialogVarietyBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.episodesListView =
        finder.findRequiredViewAsType(source, R.id.lv_variety_episodes, "field 'episodesListView'",
            ListView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind sets this.target to null.
    T target = this.target;

    super.unbind();

    target.episodesListView = null;
  }
}
