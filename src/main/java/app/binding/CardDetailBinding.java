/*
 * Fills one card row from a CardWrapper and a selected flag, and sends row clicks to a
 * CardAdapter.CardClickListener. Each setter stores its value, ORs its bit into mDirtyFlags under
 * the lock and requests a rebind. executeBindings then takes and clears the bits and updates only
 * the views tied to the bits it took. The row's click listener is a ClickHandler that calls back
 * into onClick. It is attached only on a full pass, and onClick reads mCard and mClickListener
 * when the click happens, so later setter calls change click behaviour without reattaching
 * anything.
 */
package app.binding;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.callback.ClickHandler;
import app.util.ViewBindings;
import com.rallerix.models.CardWrapper;
import com.rallerix.payment.settings.CardAdapter;

/**
 * Binds one card row. Bit 0 tracks card, bit 1 selected, bit 2 clickListener, and bit 3 forces a
 * full rebind. There are no observable fields, so onFieldChange always returns false.
 */
public class CardDetailBinding extends CardAdapterBinding implements ClickHandler.Listener {

    /**
     * Null means no view is looked up by id, so every slot of the four-slot bindings array is
     * filled from layout binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback7;
    // runtime flags
    private long mDirtyFlags = -1L;

    public CardDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private CardDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
                );
        this.mboundView0 = (android.widget.LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView)bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView)bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new ClickHandler(this, 1);
        // Called last, after mCallback7 exists, because the first pass attaches that listener to
        // the row.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs. This loses nothing, because 0x8 is part of every mask
                // tested in executeBindings, so the full pass covers any bits it replaces.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setSelected(java.lang.Boolean Selected) {
        this.mSelected = Selected;
        // Only the flag is guarded by the lock. The field is written first, and executeBindings
        // reads the field only after taking the bits, so it sees the new value.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 5 is the id setVariable routes back to setSelected, and the same holds for 9 and 14
        // below.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setCard(com.rallerix.models.CardWrapper Card) {
        this.mCard = Card;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setClickListener(CardAdapter.CardClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * The ids are the ones each setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // A value of the wrong type throws ClassCastException at the cast. An unknown id returns
        // false, so the caller can tell that nothing was set.
        if (5 == variableId) {
            setSelected((java.lang.Boolean) variable);
        } else if (9 == variableId) {
            setCard((com.rallerix.models.CardWrapper) variable);
        } else if (14 == variableId) {
            setClickListener((CardAdapter.CardClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the bits in one locked step means a setter that runs during this
        // pass sets fresh bits and gets its own pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CardWrapper card = mCard;
        java.lang.Boolean selected = mSelected;
        boolean selectedBoolean = false;
        java.lang.String cardName = null;
        java.lang.String cardExpiryText = null;
        java.lang.String cardIssuerLabel = null;
        boolean cardNameNotEmpty = false;
        boolean cardExpiryTextNotEmpty = false;

        // 0x9 means the card bit or the full-pass bit. With a null card every text stays null, so
        // the name and expiry views get a false visibility flag, because TextUtils.isEmpty counts
        // both null and "" as empty, and the issuer label is set to null.
        if ((dirtyFlags & 0x9L) != 0) {

                if (card != null) {
                    // read card.getIssuerLabel()
                    cardIssuerLabel = card.getIssuerLabel();
                    // read card.name
                    cardName = card.getName();
                    // read card.expiryText
                    cardExpiryText = card.getExpiryText();
                }

                // read !TextUtils.isEmpty(card.name)
                cardNameNotEmpty = !TextUtils.isEmpty(cardName);
                // read !TextUtils.isEmpty(card.expiryText)
                cardExpiryTextNotEmpty = !TextUtils.isEmpty(cardExpiryText);
        }
        // 0xa means the selected bit or the full-pass bit. safeUnbox turns a null Boolean into
        // false, so an unset selection passes false to setBold.
        if ((dirtyFlags & 0xaL) != 0) {

                // read ViewDataBinding.safeUnbox(selected)
                selectedBoolean = ViewDataBinding.safeUnbox(selected);
        }
        // Runs only on a full pass, because mCallback7 is final and never changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback7);
        }
        // Example: a card named "Main" with a null expiry text passes true for the first view and
        // false for the third, and sets the third view's text to null.
        if ((dirtyFlags & 0x9L) != 0) {

            ViewBindings.setVisible(this.mboundView1, cardNameNotEmpty);
            TextViewBindingAdapter.setText(this.mboundView1, cardName);
            TextViewBindingAdapter.setText(this.mboundView2, cardIssuerLabel);
            ViewBindings.setVisible(this.mboundView3, cardExpiryTextNotEmpty);
            TextViewBindingAdapter.setText(this.mboundView3, cardExpiryText);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            ViewBindings.setBold(this.mboundView2, selectedBoolean);
        }
    }

    /**
     * mCard is read at click time and passed on even when null. Nothing happens if no clickListener
     * listener is set.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {

        // card
        com.rallerix.models.CardWrapper card = mCard;
        // cardClickListener != null
        boolean cardClickListenerJavaLangObjectNull = false;
        // cardClickListener
        com.rallerix.payment.settings.CardAdapter.CardClickListener cardClickListener = mClickListener;



        // sourceId is not checked, because mCallback7 is the only ClickHandler here and carries id
        // 1.
        cardClickListenerJavaLangObjectNull = (cardClickListener) != (null);
        if (cardClickListenerJavaLangObjectNull) {


            cardClickListener.onCardClick(card);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): card
        flag 1 (0x2L): selected
        flag 2 (0x4L): clickListener
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
