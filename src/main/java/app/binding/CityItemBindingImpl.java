/*
 * Binds the city item layout, which has no variables or observed fields. The constructor finds the
 * root LinearLayout and three child views by id through the static map and passes the children to
 * the parent class. The single dirty bit is set by invalidateAll and cleared by executeBindings
 * without writing to any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public class CityItemBindingImpl extends CityItemBinding {

  /**
   * Slot 0 is the root LinearLayout, and slots 1 to 3 are the ids below, so mapBindings is given a
   * size of 4.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.nowe, 1);
    viewIdMap.put(R.id.nazwa, 2);
    viewIdMap.put(R.id.ulubione_button, 3);
  }

  private final android.widget.LinearLayout rootLayout;

  /**
   * The starting value -1 becomes 1 when the constructor calls invalidateAll.
   */
  private long dirtyFlags = -1L;

  public CityItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
  }

  private CityItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 2 goes to nameView, slot 1 to countView and slot 3 to iconView, following the id map
    // above.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // This schedules the first binding pass, which only clears the flag.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout has no variables.
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
}
