/*
 * Shows a searchable list of countries with their currency codes and reports the chosen code
 * before popping the back stack. onCreate builds a Locale for every ISO country and sorts them by
 * display name. onCreateView wraps the shared rows list in a SimpleAdapter and fills it with an
 * empty filter. Each change to the search text calls filterCurrencies, which rebuilds rows in
 * place and notifies the adapter. onCreate must run before onCreateView, because the adapter is
 * built around rows and filterCurrencies reads locales.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;

import androidx.annotation.Nullable;

import app.util.AppUtilsKt;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

public class CurrencyListFragment extends BaseAdFragment
{
    
    /**
     * One country-only Locale per ISO country, sorted by display country in onCreate and scanned
     * in full by every filter pass.
     */
    public Locale[] locales;
    public SearchView searchView;
    public ListView listView;
    /**
     * Backing list of the adapter; filterCurrencies clears and refills this same instance, so the
     * adapter made in onCreateView keeps seeing the current rows.
     */
    public List<HashMap<String, String>> rows;
    /**
     * Maps a display country name to its currency code for the current filter pass only, so that a
     * name already listed is not added as a second row.
     */
    public HashMap<String, String> addedCountries;
    public SimpleAdapter adapter;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_currency_list, container, false);

        searchView = (SearchView) v.findViewById(R.id.currencylist_searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Submitting adds nothing because filtering already happens on every text change;
                // returning true marks the event as handled.
                return true;
            }
    
            @Override
            public boolean onQueryTextChange(String s)
            {
                filterCurrencies(s);
                return true;
            }
        });

        // List view
        listView = (ListView) v.findViewById(R.id.currencylist_listView);
        // The keys "country" and "currency" must match the keys filterCurrencies puts into each
        // row map; they fill text1 and text2 of item_currency.
        adapter = new SimpleAdapter(getActivity(), rows, R.layout.item_currency,
            new String[]{"country","currency"}, new int[]{R.id.text1, R.id.text2});

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes rows directly, since rows is exactly the list the adapter
                // shows.
                String currency = rows.get(i).get("currency");
                AnalyticsTracker.logEvent("Manage Account", "Change Currency", currency);
                if (getReporter() != null)
                {
                    getReporter().post("currency", currency);
                }
                // The currency is posted first, then this screen leaves the back stack.
                getNavigator().getFragmentManager().popBackStack();
            }
        });
        
        // A null keyword becomes "", which every name contains, so the list starts with every
        // country that has a currency.
        filterCurrencies(null);

        return v;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(),
            this::setTitle);
    }
    
    /**
     * Binds the title only when billing status is ready and the fragment is still attached to an
     * activity.
     */
    private void setTitle(Boolean ready)
    {
        if (ready == true && getActivity() != null)
        {
            getAnalytics().bindTitle(getString(R.string.currency_list));
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        rows = new ArrayList<>();
        addedCountries = new HashMap<>();

        String[] countries = Locale.getISOCountries();
        locales = new Locale[countries.length];

        int i = 0;

        for (String country : countries)
        {
            // An empty language with only a country gives getDisplayCountry the country name in
            // the default locale and lets Currency look up that country.
            Locale locale = new Locale("", country);
            locales[i++] = locale;
        }

        Arrays.sort(locales, new Comparator<Locale>()
        {
            @Override
            public int compare(Locale o1, Locale o2)
            {
                // Plain String.compareTo, so the order is by character code and is case-sensitive,
                // not locale-aware collation.
                return o1.getDisplayCountry().compareTo(o2.getDisplayCountry());
            }
        });
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.logScreenView("Currency List", this.getClass().getSimpleName());
    }
    
    /**
     * Matches case-insensitive substrings of either the country name or the currency code; for
     * example "eur" keeps every country whose code is EUR, as well as any country whose name
     * contains "eur".
     */
    public void filterCurrencies(String keyword)
    {
        if (keyword == null || keyword.length() == 0)
        {
            keyword = "";
        }

        rows.clear();
        addedCountries.clear();
        
        for (int i = 0; i < locales.length; ++i)
        {
            try
            {
                String countryName = locales[i].getDisplayCountry();
                // Currency.getInstance can return null for a region with no currency, and such
                // countries are skipped.
                Currency currency = Currency.getInstance(locales[i]);

                if (currency != null)
                {
                    String currencyCode = currency.getCurrencyCode();

                    if ((countryName.toLowerCase().contains(keyword.toLowerCase()) ||
                        currencyCode.toLowerCase().contains(keyword.toLowerCase())))
                    {
                        // If two locales share a display name, only the first one in sorted order
                        // gets a row.
                        if (!addedCountries.containsKey(countryName))
                        {
                            HashMap<String, String> input = new HashMap<>();
                            input.put("country", countryName);
                            input.put("currency", currencyCode);
                            rows.add(input);

                            addedCountries.put(countryName, currencyCode);
                        }
                    }
                }
            }
            catch (IllegalArgumentException e)
            {
                // A country that the currency lookup rejects is left out, and the loop moves on to
                // the next locale.
                String debugMessage = "Unsupported ISO 3166 country: ";
                debugMessage += locales[i];
            }
            catch (MissingResourceException e)
            {
                String debugMessage = "No 3-letter country code for locale: ";
                debugMessage += locales[i];
            }
        }
        // Tells the ListView to redraw only after rows has been fully rebuilt.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Hides the soft keyboard, which the search field may have opened, when the view goes
        // away.
        AppUtilsKt.hideKeyboard(getActivity());
    }
}
