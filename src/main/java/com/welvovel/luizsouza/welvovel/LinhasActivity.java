/*
 * Lists the bus lines of one city and company and opens the timetable of the line the user taps.
 * onCreate reads the city name, company name and city code from the launching intent's extras. It
 * queries Persistencia.getLinhas, splits each line name into a number and a title, and binds both
 * to a ListView through a SimpleAdapter. A tap shows the interstitial ad if it has loaded, then
 * starts HorariosActivity with the rejoined line title and the city code. The cursor and helper
 * opened in onCreate stay open until onDestroy closes them.
 */
package com.welvovel.luizsouza.welvovel;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinhasActivity extends AppCompatActivity {

    private SimpleAdapter adapter;
    private Persistencia db;
    /**
     * Cursor from getLinhas, kept open for the activity's lifetime and closed in onDestroy.
     */
    private Cursor linhas;
    /**
     * City code read from the intent extras and passed on unchanged to HorariosActivity.
     */
    private int CodCidade;
    private ListView listView;
    private InterstitialAd mInterstitialAd;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linhas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner request registers the emulator as a test device, so the emulator receives
        // test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);
        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Create ad request.
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.show();

        // City and company names arrive under the extra keys "sample2" and "sample3" and feed the
        // getLinhas query.
        final String cidade = getIntent().getExtras().getString("sample2");
        final String empresa = getIntent().getExtras().getString("sample3");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CodCidade = getIntent().getExtras().getInt("CodCidade");

        db = new Persistencia(this);

        listView = (ListView) findViewById(R.id.listViewRotas);

        linhas = db.getLinhas(cidade,empresa);
        // The loop reads the current row before advancing, so it must start from the first row.
        linhas.moveToFirst();
        final String[] StringLinha = new String[linhas.getCount()]; //Array para guarda o nome da linha
        final String[] NumLinha= new String[linhas.getCount()]; //Array para guardar o numero da linha
        for(int i=0;i<linhas.getCount();i++)
        {
            String linha= linhas.getString(linhas.getColumnIndex("NomeLinha"));
            // Each NomeLinha is expected to be a four-character number, one separator character,
            // then the title; e.g. "0101-Centro" gives NumLinha "0101" and StringLinha "Centro". A
            // name shorter than five characters throws here.
            StringLinha[i]=linha.substring(5);
            NumLinha[i]=linha.substring(0,4);
            linhas.moveToNext();
        }

        // SimpleAdapter copies each map's "rowid" value into textNumLinha and its "col_1" value
        // into textLinha of list_item, pairing keys and views by their position in the two arrays.
        String[] from = new String[] { "rowid", "col_1" };
        int[] to = new int[] { R.id.textNumLinha,R.id.textLinha };
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < StringLinha.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("rowid", "" + NumLinha[i]);
            row.put("col_1", "" + StringLinha[i]);
            data.add(row);
        }
        adapter = new SimpleAdapter(this, data, R.layout.list_item, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapter,final View v, final int item, final long id) {
                // The navigation below runs whether or not the ad is shown; an unloaded ad only
                // produces a log line.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else{
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                Intent intentChamada= new Intent();
                Bundle parametrosChamada = new Bundle();

                // The position indexes the same arrays the adapter was built from, so it maps back
                // to the tapped row; the title is rejoined with a hyphen, e.g. "0101-Centro".
                parametrosChamada.putString("titleLinha",NumLinha[item]+"-"+StringLinha[item]);
                parametrosChamada.putInt("CodCidade",CodCidade);

                intentChamada.setClass(LinhasActivity.this, HorariosActivity.class).putExtras(parametrosChamada);
                startActivity(intentChamada);
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The cursor is closed before the helper that produced it.
        linhas.close();
        db.close();


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId(); //pega o ID do item selecionado
        // This id comes from the up arrow enabled in onCreate, which is handled the same way as
        // the back button.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item); // c.c retorna a ação padrão
    }

}
