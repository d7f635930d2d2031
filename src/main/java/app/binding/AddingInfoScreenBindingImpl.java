/*
 * Binds a layout that has no variables and no observed fields. The constructor finds the root
 * ConstraintLayout, an ImageView and a Button by id through the static map, and passes the two
 * children to the parent class. The one dirty bit is set only by invalidateAll and is cleared by
 * executeBindings, so a binding pass writes nothing to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public class AddingInfoScreenBindingImpl extends AddingInfoScreenBinding {

  /**
   * Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root, so the size 3
   * passed below covers slots 0 to 2.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.imageView, 1);
    viewIdMap.put(R.id.dalej_button, 2);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * Bit 0 means rebind everything. The starting value -1 is replaced by 1 as soon as the
   * constructor calls invalidateAll.
   */
  private long dirtyFlags = -1L;

  public AddingInfoScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
  }

  private AddingInfoScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.ImageView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's layout tag now that mapBindings has read it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // This schedules the first binding pass.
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
  public boolean setVariable(int variableId, Object variable) {
    // The layout has no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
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
      // There is nothing to write, so clearing the flag is enough to make hasPendingBindings
      // return false.
      this.dirtyFlags = 0;
    }
  }
}
