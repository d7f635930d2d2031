/*
 * Binds the onboarding layout through the PaymentInstructionBinding parent. The constructor finds
 * the root ConstraintLayout, a ViewPager2 and a dots LinearLayout by id and passes the two
 * children to the parent. There are no variables or observed fields, so a binding pass only clears
 * the dirty bit that invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

public class OnboardingBindingImpl extends PaymentInstructionBinding {

  /**
   * Slot 0 is the root, slot 1 the ViewPager2 and slot 2 the dots container, so mapBindings is
   * given a size of 3.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.viewPager, 1);
    viewIdMap.put(R.id.dotsContainer, 2);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * The starting value -1 becomes 1 when the constructor calls invalidateAll.
   */
  private long dirtyFlags = -1L;

  public OnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdMap));
  }

  private OnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The dots container comes before the pager here, matching the parameter order of the parent
    // constructor.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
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
      this.dirtyFlags = 0;
    }
  }
}
