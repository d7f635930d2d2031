/*
 * Binds the card screen to a CardViewModel. setViewModel, invalidateAll and changes in four
 * LiveData sources each set their own bit in dirtyFlags. executeBindings takes and clears those
 * bits under the lock, re-reads and re-registers only the sources whose mask is hit, and then
 * writes text, click listeners, visibility and interactivity to the views. Clicks come back
 * through ClickHandler into onClick, which forwards them by source id to the current view model if
 * one is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callback.ClickHandler;
import com.rallerix.blu.R;
import com.rallerix.models.CardWrapper;
import com.rallerix.payment.card.CardViewModel;

public class CardFragmentBindingImpl extends CardFragmentBinding implements ClickHandler.Listener {

  /**
   * Slots 7 to 11 are views found by id. Slots 1 to 6 are not in this map, so mapBindings fills
   * them from the views' own tags. The array size 12 covers slots 0 to 11.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.nazwaHeader, 7);
    viewIdMap.put(R.id.ustawieniaHeader, 8);
    viewIdMap.put(R.id.relativeLayout2, 9);
    viewIdMap.put(R.id.dataWaznosciHeader, 10);
    viewIdMap.put(R.id.relativeLaout3, 11);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  private final android.widget.TextView titleView2;

  private final android.widget.TextView subtitleView2;

  private final android.widget.TextView numberView;

  private final View.OnClickListener deleteClickListener;

  private final View.OnClickListener saveClickListener;

  private final View.OnClickListener editClickListener;

  /**
   * Holds six bits, listed in the flag mapping at the end of the class. The starting value -1 is
   * replaced by 32 when the constructor calls invalidateAll.
   */
  private long dirtyFlags = -1L;

  public CardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, viewIdMap));
  }

  private CardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 4 covers the four LiveData sources, which executeBindings registers
    // under ids 0 to 3.
    super(bindingComponent, root, 4
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.Button) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.Button) bindings[6]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView2 = (android.widget.TextView) bindings[2];
    this.titleView2.setTag(null);
    this.subtitleView2 = (android.widget.TextView) bindings[3];
    this.subtitleView2.setTag(null);
    this.numberView = (android.widget.TextView) bindings[4];
    this.numberView.setTag(null);
    // These three views are held by the parent class but are bound here, so their tags are cleared
    // as well.
    this.nameContainer.setTag(null);
    this.saveButton.setTag(null);
    this.deleteButton.setTag(null);
    setRootTag(root);
    // Source ids must match the cases in onClick: 1 calls requestEdit, 2 calls setAsDefault and 3
    // calls requestDelete.
    deleteClickListener = new ClickHandler(this, 3);
    saveClickListener = new ClickHandler(this, 1);
    editClickListener = new ClickHandler(this, 2);
    // This must come after the listeners are created, because the first pass (bit 0x20) attaches
    // them to the views.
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
    // localFieldId is the id given to updateLiveDataRegistration. A true result tells the base
    // class to schedule a rebind, and an unknown id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeCard((MutableLiveData<com.rallerix.models.CardWrapper>) object, fieldId);
      case 1 :
        return onChangeSetDefaultReady((MutableLiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeDeleteReady((MutableLiveData<Boolean>) object, fieldId);
      case 3 :
        return onChangeNonDefaultCard((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCard(MutableLiveData<CardWrapper> object, int fieldId) {
    // fieldId 0 means the LiveData value itself changed. Any other id is ignored and returns
    // false, so no rebind follows.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSetDefaultReady(MutableLiveData<Boolean> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDeleteReady(MutableLiveData<Boolean> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeNonDefaultCard(LiveData<Boolean> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // 23 is the id of the viewModel variable. Any other id leaves the binding unchanged and
    // reports false.
    if (23 == variableId) {
      setViewModel((CardViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(CardViewModel ViewModel) {
    // Bit 0x10 is part of all four read masks in executeBindings. A new view model therefore makes
    // every source be re-read and re-registered, which moves the observers off the old model's
    // LiveData.
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 32 is bit 0x20. Each read mask (0x31, 0x32, 0x34, 0x38) includes it, so a full invalidate
      // re-reads every source and also reattaches the click listeners.
      dirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and zeroed under the lock. A change that arrives during this pass sets
    // a new bit and leads to another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String cardViewModelNameToString = null;
    java.lang.String cardViewModelNumberToString = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxCardViewModelDeleteReady = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxCardViewModelNonDefaultCard = false;
    java.lang.String cardViewModelExpiryToString = null;
    MutableLiveData<com.rallerix.models.CardWrapper> cardViewModelCard = null;
    com.rallerix.payment.card.CardViewModel viewModel = this.viewModel;
    MutableLiveData<java.lang.Boolean> cardViewModelSetDefaultReady = null;
    MutableLiveData<java.lang.Boolean> cardViewModelDeleteReady = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> cardViewModelNonDefaultCard = null;
    com.rallerix.models.CardWrapper cardViewModelCardGetValue = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxCardViewModelSetDefaultReady = false;
    java.lang.Boolean cardViewModelSetDefaultReadyBoolean0 = null;
    java.lang.Boolean cardViewModelDeleteReadyGetValue = null;
    java.lang.Boolean cardViewModelNonDefaultCardGetValue = null;

    // 0x3f covers all six bits. When none is set, nothing is read and every local keeps its null
    // or false default.
    if ((dirtyFlags & 0x3fL) != 0) {



        // 0x31 is the card bit (0x1) plus the view model bit (0x10) plus the invalidate bit
        // (0x20). For example, if only deleteReady changed, dirtyFlags is 0x4, so this block and
        // the three text updates are skipped.
        if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.selectedCardLiveData
                    cardViewModelCard = viewModel.getSelectedCardLiveData();
                }
            // Registering a null LiveData drops the observer held in slot 0, so a cleared view
            // model stops driving updates.
            updateLiveDataRegistration(0, cardViewModelCard);


            if (cardViewModelCard != null) {
                // read viewModel.card.getValue()
                cardViewModelCardGetValue = cardViewModelCard.getValue();
            }


            // With no view model, no LiveData or no current card, all three strings stay null, and
            // the text views below are given null text.
            if (cardViewModelCardGetValue != null) {
                // read viewModel.card.getValue().name
                cardViewModelNameToString = cardViewModelCardGetValue.getName();
                // read viewModel.card.getValue().expiryText
                cardViewModelExpiryToString = cardViewModelCardGetValue.getExpiryText();
                // read viewModel.card.getValue().maskedNumber
                cardViewModelNumberToString = cardViewModelCardGetValue.getMaskedNumber();
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.setDefaultReadyLiveData
                    cardViewModelSetDefaultReady = viewModel.getSetDefaultReadyLiveData();
                }
            // This uses slot 1, which matches case 1 in onFieldChange and bit 0x2.
            updateLiveDataRegistration(1, cardViewModelSetDefaultReady);


            if (cardViewModelSetDefaultReady != null) {
                // read viewModel.setDefaultReadyLiveData.getValue()
                cardViewModelSetDefaultReadyBoolean0 = cardViewModelSetDefaultReady.getValue();
            }
            // safeUnbox turns a null Boolean into false, so a missing view model or an unset value
            // gives false.
            androidxDatabindingViewDataBindingSafeUnboxCardViewModelSetDefaultReady = androidx.databinding.ViewDataBinding.safeUnbox(cardViewModelSetDefaultReadyBoolean0);
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.deleteReadyLiveData
                    cardViewModelDeleteReady = viewModel.getDeleteReadyLiveData();
                }
            // This uses slot 2, which matches case 2 in onFieldChange and bit 0x4.
            updateLiveDataRegistration(2, cardViewModelDeleteReady);


            if (cardViewModelDeleteReady != null) {
                // read viewModel.deleteReadyLiveData.getValue()
                cardViewModelDeleteReadyGetValue = cardViewModelDeleteReady.getValue();
            }
            androidxDatabindingViewDataBindingSafeUnboxCardViewModelDeleteReady = androidx.databinding.ViewDataBinding.safeUnbox(cardViewModelDeleteReadyGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isNonDefaultCardLiveData
                    cardViewModelNonDefaultCard = viewModel.isNonDefaultCardLiveData();
                }
            // This uses slot 3, which matches case 3 in onFieldChange and bit 0x8. It is a
            // read-only LiveData, unlike the other three sources.
            updateLiveDataRegistration(3, cardViewModelNonDefaultCard);


            if (cardViewModelNonDefaultCard != null) {
                // read viewModel.isNonDefaultCardLiveData.getValue()
                cardViewModelNonDefaultCardGetValue = cardViewModelNonDefaultCard.getValue();
            }
            androidxDatabindingViewDataBindingSafeUnboxCardViewModelNonDefaultCard = androidx.databinding.ViewDataBinding.safeUnbox(cardViewModelNonDefaultCardGetValue);
        }
    }
    // batch finished
    if ((dirtyFlags & 0x31L) != 0) {

        // Views are written only after every read is done. The same masks used for the reads guard
        // the writes, so each view gets a value computed in this pass and never a default left by
        // a skipped block.
        TextViewBindingAdapter.setText(this.titleView2, cardViewModelNameToString);
        TextViewBindingAdapter.setText(this.subtitleView2, cardViewModelNumberToString);
        TextViewBindingAdapter.setText(this.numberView, cardViewModelExpiryToString);
    }
    // Only bit 0x20 attaches the listeners. They are set on the first pass and after each
    // invalidateAll, but not on data changes.
    if ((dirtyFlags & 0x20L) != 0) {

        // nameContainer gets source 1 (requestEdit), saveButton gets source 2 (setAsDefault), and
        // deleteButton gets source 3 (requestDelete), as the ids were set in the constructor.
        this.nameContainer.setOnClickListener(this.saveClickListener);
        this.saveButton.setOnClickListener(this.editClickListener);
        this.deleteButton.setOnClickListener(this.deleteClickListener);
    }
    // saveButton gets both setVisible, from busy, and setInteractive, from valid. Each runs only when
    // its own mask is dirty.
    if ((dirtyFlags & 0x38L) != 0) {

        // The value is false when there is no view model or no LiveData value.
        app.util.ViewBindings.setVisible(this.saveButton, androidxDatabindingViewDataBindingSafeUnboxCardViewModelNonDefaultCard);
    }
    if ((dirtyFlags & 0x32L) != 0) {

        app.util.ViewBindings.setInteractive(this.saveButton, androidxDatabindingViewDataBindingSafeUnboxCardViewModelSetDefaultReady);
    }
    if ((dirtyFlags & 0x34L) != 0) {

        // deleteButton depends only on deleteReady, bit 0x4, together with the view model and
        // invalidate bits.
        app.util.ViewBindings.setInteractive(this.deleteButton, androidxDatabindingViewDataBindingSafeUnboxCardViewModelDeleteReady);
    }
  }
  // callback impls
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // localize variables for thread safety
    switch (sourceId) {
      // Each case reads viewModel into a local once, so a setViewModel on another thread cannot
      // null it between the check and the call. When there is no view model, the click is dropped.
      case 3: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.rallerix.payment.card.CardViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.requestDelete();
        }
        break;
      }
      // Source 2 is attached to saveButton in executeBindings.
      case 2: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.rallerix.payment.card.CardViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.setAsDefault();
        }
        break;
      }
      // Source 1 is attached to nameContainer in executeBindings.
      case 1: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.rallerix.payment.card.CardViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.requestEdit();
        }
        break;
      }
    }
  }

  /* flag mapping
        flag 0 (0x1L): viewModel.card
        flag 1 (0x2L): viewModel.setDefaultReadyLiveData
        flag 2 (0x4L): viewModel.deleteReadyLiveData
        flag 3 (0x8L): viewModel.isNonDefaultCardLiveData
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
