/*
 * Maps this app's layout resource ids and root-view tags to their generated data-binding classes,
 * for 35 layouts. getDataBinder turns a resource id into a local number from 1 to 35 through
 * LAYOUT_IDS. It then checks that the root view's tag equals the exact string expected for that
 * layout and constructs the matching binding; a wrong tag throws rather than building the wrong
 * class. getLayoutId goes from a tag back to a resource id through LAYOUT_TAGS. The two static
 * tables and the switch must list the same layouts; unlisted ids and tags give null or 0, and
 * collectDependencies adds the library's base-adapters mapper alongside this one.
 */
package com.rallerix;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rallerix.blu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.AdapterCorporationBinding;
import app.binding.AdapterEstimateBindingImpl;
import app.binding.AdapterFavoriteCorporationBindingImpl;
import app.binding.AdapterHistoricalOrderBinding;
import app.binding.AdapterMoreCurrentOrdersBinding;
import app.binding.AuthFormBinding;
import app.binding.CallFragmentBindingImpl;
import app.binding.CardDetailBinding;
import app.binding.CardFragmentBindingImpl;
import app.binding.CityItemBindingImpl;
import app.binding.DialogPhoneNumberBindingImpl;
import app.binding.EstimateOrderListBinding;
import app.binding.FavoriteCorporationsBindingImpl;
import app.binding.FavoriteFragmentBindingImpl;
import app.binding.FragmentChooseCorporationBindingImpl;
import app.binding.FragmentChooseLocationBindingImpl;
import app.binding.FragmentConfirmOrderBindingImpl;
import app.binding.FragmentCurrentOrdersBindingImpl;
import app.binding.FragmentCurrentOrdersMapBinding;
import app.binding.FragmentPaymentSettingsBinding;
import app.binding.FragmentWebBinding;
import app.binding.AddingInfoScreenBindingImpl;
import app.binding.ListSectionBinding;
import app.binding.LoginPasswordBindingImpl;
import app.binding.MainActivityBindingImpl;
import app.binding.MapBindingImpl;
import app.binding.NavHeaderGlownaBinding;
import app.binding.OnboardingBindingImpl;
import app.binding.MainFragmentBindingImpl;
import app.binding.OrderFormBinding;
import app.binding.OrderItemBinding;
import app.binding.DialogRequestedTimeBindingImpl;
import app.binding.TripDetailBinding;
import app.binding.VersionPolicyBinding;
import app.binding.ViewPagerItemBindingImpl;

/**
 * Its only state is the two static tables, which are filled once when the class loads and are only
 * read afterwards.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are R.layout ids and values are the switch's case labels. SparseIntArray.get returns 0
     * for a missing key, and getDataBinder reads that as a layout it does not handle, so 0 must
     * never be used as a local number. The capacity of 35 matches the number of entries.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(35);

    static {
        // Every number here must match a case in the switches below. A new layout needs both an
        // entry here and a case there, or getDataBinder() returns null for it.
        LAYOUT_IDS.put(R.layout.activity_login_password, 1);
        // Numbers run in alphabetical order of layout name, from 1 for activity_login_password. A
        // new layout can take 36 at the end; inserting one in order means renumbering every later
        // entry and case.
        LAYOUT_IDS.put(R.layout.activity_login_phone, 2);
        LAYOUT_IDS.put(R.layout.activity_main, 3);
        LAYOUT_IDS.put(R.layout.adapter_card, 4);
        LAYOUT_IDS.put(R.layout.adapter_city, 5);
        LAYOUT_IDS.put(R.layout.adapter_corporation, 6);
        LAYOUT_IDS.put(R.layout.adapter_current_order, 7);
        LAYOUT_IDS.put(R.layout.adapter_estimate, 8);
        LAYOUT_IDS.put(R.layout.adapter_favorite_corporation, 9);
        LAYOUT_IDS.put(R.layout.adapter_historical_order, 10);
        LAYOUT_IDS.put(R.layout.adapter_more_current_orders, 11);
        LAYOUT_IDS.put(R.layout.adapter_other_current_order, 12);
        LAYOUT_IDS.put(R.layout.adapter_view_pager, 13);
        LAYOUT_IDS.put(R.layout.dialog_phone_number, 14);
        LAYOUT_IDS.put(R.layout.dialog_requested_time, 15);
        LAYOUT_IDS.put(R.layout.fragment_about, 16);
        LAYOUT_IDS.put(R.layout.fragment_call, 17);
        LAYOUT_IDS.put(R.layout.fragment_card, 18);
        LAYOUT_IDS.put(R.layout.fragment_card_adding_info_screen, 19);
        LAYOUT_IDS.put(R.layout.fragment_choose_corporation, 20);
        LAYOUT_IDS.put(R.layout.fragment_choose_location, 21);
        LAYOUT_IDS.put(R.layout.fragment_confirm_order, 22);
        LAYOUT_IDS.put(R.layout.fragment_current_orders, 23);
        LAYOUT_IDS.put(R.layout.fragment_current_orders_map, 24);
        LAYOUT_IDS.put(R.layout.fragment_estimate_list, 25);
        LAYOUT_IDS.put(R.layout.fragment_favorite, 26);
        LAYOUT_IDS.put(R.layout.fragment_favorite_corporations, 27);
        LAYOUT_IDS.put(R.layout.fragment_historical_order, 28);
        LAYOUT_IDS.put(R.layout.fragment_main, 29);
        LAYOUT_IDS.put(R.layout.fragment_order, 30);
        LAYOUT_IDS.put(R.layout.fragment_payment_instruction, 31);
        LAYOUT_IDS.put(R.layout.fragment_payment_settings, 32);
        LAYOUT_IDS.put(R.layout.fragment_web, 33);
        LAYOUT_IDS.put(R.layout.mapa, 34);
        // Last entry, number 35; LAYOUT_TAGS and the switch also end with nav_header_glowna.
        LAYOUT_IDS.put(R.layout.nav_header_glowna, 35);
    }

    /**
     * Names the data-binding library's base-adapters mapper as the only dependency, so lookups the
     * runtime makes for that library go there rather than here; the capacity of 1 matches.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a layout with a single root view. For example, layoutId R.layout.mapa
     * gives local number 34, the view's tag must be exactly "layout/mapa_0", and a MapBindingImpl
     * is returned; with the tag "layout/mapa_1" it throws IllegalArgumentException instead.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id not listed in the table, such as one for a library layout, gives 0 here and falls
        // through to the final null.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only for listed layouts, so a view of another layout may have no tag
            // without harm.
            Object tag = view.getTag();
            if(tag == null) {
                // Thrown before the switch, so a missing tag is reported the same way for every
                // listed layout.
                throw new RuntimeException("view must have a tag");
            }
            // Each case calls equals on its string constant, so a tag of another type never
            // matches and reaches the throw; no case returns null.
            switch(localizedLayoutId) {
                // activity_login_password builds LoginPasswordBindingImpl; the tag string here
                // must equal the key that LAYOUT_TAGS stores for the same layout.
                case  1: {
                    if ("layout/activity_login_password_0".equals(tag)) {
                        return new LoginPasswordBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login_password is invalid. Received: " + tag);
                }
                // activity_login_phone is bound by AuthFormBinding. Several cases use classes not
                // named after their layout, so find a case by its number rather than its class
                // name.
                case  2: {
                    if ("layout/activity_login_phone_0".equals(tag)) {
                        return new AuthFormBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login_phone is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainActivityBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                // adapter_card is bound by CardDetailBinding.
                case  4: {
                    if ("layout/adapter_card_0".equals(tag)) {
                        return new CardDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_card is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/adapter_city_0".equals(tag)) {
                        return new CityItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_city is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/adapter_corporation_0".equals(tag)) {
                        return new AdapterCorporationBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_corporation is invalid. Received: " + tag);
                }
                // adapter_current_order is bound by TripDetailBinding.
                case  7: {
                    if ("layout/adapter_current_order_0".equals(tag)) {
                        return new TripDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_current_order is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/adapter_estimate_0".equals(tag)) {
                        return new AdapterEstimateBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_estimate is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/adapter_favorite_corporation_0".equals(tag)) {
                        return new AdapterFavoriteCorporationBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_favorite_corporation is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/adapter_historical_order_0".equals(tag)) {
                        return new AdapterHistoricalOrderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_historical_order is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/adapter_more_current_orders_0".equals(tag)) {
                        return new AdapterMoreCurrentOrdersBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_more_current_orders is invalid. Received: " + tag);
                }
                // adapter_other_current_order is bound by OrderItemBinding, not by case 7's
                // TripDetailBinding.
                case  12: {
                    if ("layout/adapter_other_current_order_0".equals(tag)) {
                        return new OrderItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_other_current_order is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/adapter_view_pager_0".equals(tag)) {
                        return new ViewPagerItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_view_pager is invalid. Received: " + tag);
                }
                case  14: {
                    if ("layout/dialog_phone_number_0".equals(tag)) {
                        return new DialogPhoneNumberBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_phone_number is invalid. Received: " + tag);
                }
                case  15: {
                    if ("layout/dialog_requested_time_0".equals(tag)) {
                        return new DialogRequestedTimeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_requested_time is invalid. Received: " + tag);
                }
                // fragment_about is bound by VersionPolicyBinding.
                case  16: {
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new VersionPolicyBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                }
                case  17: {
                    if ("layout/fragment_call_0".equals(tag)) {
                        return new CallFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_call is invalid. Received: " + tag);
                }
                case  18: {
                    if ("layout/fragment_card_0".equals(tag)) {
                        return new CardFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_card is invalid. Received: " + tag);
                }
                // fragment_card_adding_info_screen is bound by AddingInfoScreenBindingImpl.
                case  19: {
                    if ("layout/fragment_card_adding_info_screen_0".equals(tag)) {
                        return new AddingInfoScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_card_adding_info_screen is invalid. Received: " + tag);
                }
                case  20: {
                    if ("layout/fragment_choose_corporation_0".equals(tag)) {
                        return new FragmentChooseCorporationBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_choose_corporation is invalid. Received: " + tag);
                }
                case  21: {
                    if ("layout/fragment_choose_location_0".equals(tag)) {
                        return new FragmentChooseLocationBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_choose_location is invalid. Received: " + tag);
                }
                case  22: {
                    if ("layout/fragment_confirm_order_0".equals(tag)) {
                        return new FragmentConfirmOrderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_confirm_order is invalid. Received: " + tag);
                }
                case  23: {
                    if ("layout/fragment_current_orders_0".equals(tag)) {
                        return new FragmentCurrentOrdersBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_current_orders is invalid. Received: " + tag);
                }
                case  24: {
                    if ("layout/fragment_current_orders_map_0".equals(tag)) {
                        return new FragmentCurrentOrdersMapBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_current_orders_map is invalid. Received: " + tag);
                }
                // fragment_estimate_list is bound by EstimateOrderListBinding.
                case  25: {
                    if ("layout/fragment_estimate_list_0".equals(tag)) {
                        return new EstimateOrderListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_estimate_list is invalid. Received: " + tag);
                }
                case  26: {
                    if ("layout/fragment_favorite_0".equals(tag)) {
                        return new FavoriteFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_favorite is invalid. Received: " + tag);
                }
                case  27: {
                    if ("layout/fragment_favorite_corporations_0".equals(tag)) {
                        return new FavoriteCorporationsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_favorite_corporations is invalid. Received: " + tag);
                }
                // fragment_historical_order is bound by ListSectionBinding, while
                // adapter_historical_order in case 10 uses AdapterHistoricalOrderBinding.
                case  28: {
                    if ("layout/fragment_historical_order_0".equals(tag)) {
                        return new ListSectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_historical_order is invalid. Received: " + tag);
                }
                case  29: {
                    if ("layout/fragment_main_0".equals(tag)) {
                        return new MainFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
                }
                // fragment_order is bound by OrderFormBinding.
                case  30: {
                    if ("layout/fragment_order_0".equals(tag)) {
                        return new OrderFormBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_order is invalid. Received: " + tag);
                }
                // fragment_payment_instruction is bound by OnboardingBindingImpl.
                case  31: {
                    if ("layout/fragment_payment_instruction_0".equals(tag)) {
                        return new OnboardingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_payment_instruction is invalid. Received: " + tag);
                }
                case  32: {
                    if ("layout/fragment_payment_settings_0".equals(tag)) {
                        return new FragmentPaymentSettingsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_payment_settings is invalid. Received: " + tag);
                }
                case  33: {
                    if ("layout/fragment_web_0".equals(tag)) {
                        return new FragmentWebBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
                }
                // mapa is bound by MapBindingImpl.
                case  34: {
                    if ("layout/mapa_0".equals(tag)) {
                        return new MapBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mapa is invalid. Received: " + tag);
                }
                // Case 35 is the highest local number, so a new layout's case follows this one as
                // 36.
                case  35: {
                    if ("layout/nav_header_glowna_0".equals(tag)) {
                        return new NavHeaderGlownaBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for nav_header_glowna is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from LAYOUT_IDS, because every case from 1 to 35 either
        // returns or throws.
        return null;
    }

    /**
     * Handles layouts inflated as several root views. No case here builds such a binding, so this
     * returns null for every input, or throws when a listed layout's first view has no tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty array returns null before view[0] is read, so no index error can occur.
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first root view's tag is checked.
            Object tag = view[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * The layout id for a root tag such as "layout/mapa_0", or 0 for a tag of no layout here.
     */
    @Override
    public int getLayoutId(String tag) {
        // HashMap.get gives null for an unknown tag, and unboxing that straight into an int would
        // throw NullPointerException, hence the explicit 0.
        Integer layoutId = LAYOUT_TAGS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * The bindings name their variables by their own numbers and there is no BR class to name
     * them, so no id has a name here.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    /**
     * Reverse lookup from tag to R.layout id, filled by the block below when the class loads. A
     * capacity of 35 rounds up to a 64-slot table whose resize threshold at the default load
     * factor is 48, so the 35 puts never resize it.
     */
    private static final HashMap<String, Integer> LAYOUT_TAGS = new HashMap<>(35);

    static {
        // Each key must match, character for character, the string its case in getDataBinder
        // compares against, and each value must be the id that LAYOUT_IDS maps to that case.
        // Otherwise a tag that getDataBinder accepts resolves here to 0.
        LAYOUT_TAGS.put("layout/activity_login_password_0", R.layout.activity_login_password);
        LAYOUT_TAGS.put("layout/activity_login_phone_0", R.layout.activity_login_phone);
        LAYOUT_TAGS.put("layout/activity_main_0", R.layout.activity_main);
        LAYOUT_TAGS.put("layout/adapter_card_0", R.layout.adapter_card);
        LAYOUT_TAGS.put("layout/adapter_city_0", R.layout.adapter_city);
        LAYOUT_TAGS.put("layout/adapter_corporation_0", R.layout.adapter_corporation);
        LAYOUT_TAGS.put("layout/adapter_current_order_0", R.layout.adapter_current_order);
        LAYOUT_TAGS.put("layout/adapter_estimate_0", R.layout.adapter_estimate);
        LAYOUT_TAGS.put("layout/adapter_favorite_corporation_0", R.layout.adapter_favorite_corporation);
        LAYOUT_TAGS.put("layout/adapter_historical_order_0", R.layout.adapter_historical_order);
        LAYOUT_TAGS.put("layout/adapter_more_current_orders_0", R.layout.adapter_more_current_orders);
        LAYOUT_TAGS.put("layout/adapter_other_current_order_0", R.layout.adapter_other_current_order);
        LAYOUT_TAGS.put("layout/adapter_view_pager_0", R.layout.adapter_view_pager);
        LAYOUT_TAGS.put("layout/dialog_phone_number_0", R.layout.dialog_phone_number);
        LAYOUT_TAGS.put("layout/dialog_requested_time_0", R.layout.dialog_requested_time);
        LAYOUT_TAGS.put("layout/fragment_about_0", R.layout.fragment_about);
        LAYOUT_TAGS.put("layout/fragment_call_0", R.layout.fragment_call);
        LAYOUT_TAGS.put("layout/fragment_card_0", R.layout.fragment_card);
        LAYOUT_TAGS.put("layout/fragment_card_adding_info_screen_0", R.layout.fragment_card_adding_info_screen);
        LAYOUT_TAGS.put("layout/fragment_choose_corporation_0", R.layout.fragment_choose_corporation);
        LAYOUT_TAGS.put("layout/fragment_choose_location_0", R.layout.fragment_choose_location);
        LAYOUT_TAGS.put("layout/fragment_confirm_order_0", R.layout.fragment_confirm_order);
        LAYOUT_TAGS.put("layout/fragment_current_orders_0", R.layout.fragment_current_orders);
        LAYOUT_TAGS.put("layout/fragment_current_orders_map_0", R.layout.fragment_current_orders_map);
        LAYOUT_TAGS.put("layout/fragment_estimate_list_0", R.layout.fragment_estimate_list);
        LAYOUT_TAGS.put("layout/fragment_favorite_0", R.layout.fragment_favorite);
        LAYOUT_TAGS.put("layout/fragment_favorite_corporations_0", R.layout.fragment_favorite_corporations);
        LAYOUT_TAGS.put("layout/fragment_historical_order_0", R.layout.fragment_historical_order);
        LAYOUT_TAGS.put("layout/fragment_main_0", R.layout.fragment_main);
        LAYOUT_TAGS.put("layout/fragment_order_0", R.layout.fragment_order);
        LAYOUT_TAGS.put("layout/fragment_payment_instruction_0", R.layout.fragment_payment_instruction);
        LAYOUT_TAGS.put("layout/fragment_payment_settings_0", R.layout.fragment_payment_settings);
        LAYOUT_TAGS.put("layout/fragment_web_0", R.layout.fragment_web);
        LAYOUT_TAGS.put("layout/mapa_0", R.layout.mapa);
        // Last of 35 entries, matching case 35 and the last LAYOUT_IDS entry; every new layout
        // must be added in all three places.
        LAYOUT_TAGS.put("layout/nav_header_glowna_0", R.layout.nav_header_glowna);
    }
}
