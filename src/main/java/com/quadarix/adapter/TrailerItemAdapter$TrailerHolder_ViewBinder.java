package com.quadarix.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds a TrailerHolder by creating a TrailerHolderUnbinder, which does the lookups, and returns
 * it so the fields can be cleared later.
 */
public final class TrailerItemAdapter$TrailerHolder_ViewBinder
  implements ViewBinder<TrailerItemAdapter.TrailerHolder>
{
  @Override
  public Unbinder bind(Finder finder, TrailerItemAdapter.TrailerHolder target, Object source)
  {
    return new TrailerHolderUnbinder<>(target, finder, source);
  }
}
