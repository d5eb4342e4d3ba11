/*
 * Lets the user pick a destination city for the company passed in the "sample" extra, then opens
 * LinhasActivity with the city name, the company and a numeric city code. An autocomplete field
 * gets its suggestions from db.getCidades, filtered by the typed text and the company. Picking a
 * suggestion or pressing the select button checks the text against the database. It then derives
 * the code from the city's position in the getCidadesIndex list and finishes this activity.
 * Rejected input shows a toast that a Timer cancels after one second, and the interstitial ad is
 * shown on these actions only once it has loaded.
 */
package com.welvovel.luizsouza.welvovel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CidadesActivity extends AppCompatActivity {

    /**
     * Shared by the filter query provider and both selection handlers; every city lookup goes
     * through it with the company string as a filter.
     */
    private Persistencia db;
    /**
     * Holds the latest full city list from getCidadesIndex and is replaced on each accepted
     * selection.
     */
    private Cursor cidades;
    private SimpleCursorAdapter adapter;
    /**
     * Loaded once in onCreate; the selection handlers show it only when isLoaded reports true.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cidades);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Registering the emulator as a test device makes ads served there test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
 	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.show();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView text = (TextView) findViewById(R.id.textViewDestino);
        text.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        // The launching intent must carry extras with a non-null "sample" string, since getExtras
        // and the equals call at the icon choice are used without null checks.
        Bundle extras = getIntent().getExtras();
        final String textEmpresa = extras.getString("sample");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        db = new Persistencia(this);
        final AutoCompleteTextView actv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);

        String[] from = new String[]{"NomeCidade"};
        int[] to = new int[]{android.R.id.text1};
        // No cursor is given here, so the adapter has rows only once the filter query provider
        // returns a cursor for typed text; each item shows NomeCidade in android.R.id.text1.
        adapter = new SimpleCursorAdapter(this, android.R.layout.select_dialog_item, null, from, to, 0);


        ImageView iconcooper = (ImageView) findViewById(R.id.imageViewiconcooper);

        // Any company string other than this one gets the second icon.
        if (textEmpresa.equals("Coopertalse")) {
            iconcooper.setImageDrawable(getResources().getDrawable(R.drawable.iconcoopertalse));
        } else {
            iconcooper.setImageDrawable(getResources().getDrawable(R.drawable.iconcoopetaju));
        }


        // The second requestFocus call reports whether the field holds focus, and only then is the
        // soft keyboard forced visible.
        actv.requestFocus();
        if (actv.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // One typed character is enough to start filtering.
        actv.setThreshold(1);
        actv.setAdapter(adapter);
        actv.setTextColor(Color.BLACK);
        // Each filter pass queries getCidades with the typed text and the company; the adapter's
        // filter runs this off the UI thread and swaps the returned cursor in.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence name) {
                return db.getCidades(name, textEmpresa);
            }
        });

        // The string produced here replaces the field text when a suggestion is picked, so the
        // item click handler reads the stored NomeCidade rather than the partial text typed.
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {

            @Override
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex("NomeCidade"));
            }
        });

        Button button = (Button) findViewById(R.id.buttonSelectDestino);
        button.setBackgroundColor(Color.parseColor("#27EA72"));
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                Intent it = new Intent();
                it.setClass(CidadesActivity.this,LinhasActivity.class);
                startActivity(it);
            }
        });


        final Button buttonSecond = (Button) findViewById(R.id.buttonSelectDestino);



        // Picking a suggestion validates the field text and, if it names a city of this company,
        // derives its code and moves on to LinhasActivity.
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                String sName = actv.getText().toString();
                Bundle bundle = new Bundle();
                // The first getCidades call only tests that some city matches; no match falls
                // through to the invalid-city toast at the end.
                if (db.getCidades(sName, textEmpresa).getCount() > 0) {

                    // A second query is read at column 1 to get the city name compared with the
                    // typed text.
                    String nomeCidade = db.getCidades(sName, textEmpresa).getString(1);

                    // An empty text only gets here when getCidades returns rows for it, and it
                    // then gets the please-type-a-destination toast.
                    if (sName.length() > 0) {
                        // Case is ignored, so the typed text is accepted when it differs from the
                        // stored name only in letter case.
                        if (sName.equalsIgnoreCase(nomeCidade)) {
                            bundle.putString("sample2", sName);
                            bundle.putString("sample3", textEmpresa);
                            // Rows are read in cursor order, so index i of nomesCidades is row i
                            // of getCidadesIndex, which the code derivation below relies on.
                            cidades = db.getCidadesIndex(textEmpresa);
                            cidades.moveToFirst();
                            ArrayList<String> nomesCidades = new ArrayList<String>();
                            ArrayList<Integer> codigosCidades = new ArrayList<Integer>(cidades.getCount());
                            // codigosCidades is filled but never read afterwards.
                            for(int i=0;i<cidades.getCount();i++ ){
                                       final String nome = cidades.getString(cidades.getColumnIndex("NomeCidade"));
                                       final int codigo = cidades.getInt(cidades.getColumnIndex("CodCidade"));
                                       nomesCidades.add(nome);
                                       codigosCidades.add(codigo);
                                       cidades.moveToNext();
                                      }

                            // A name that is not found gives indexOf -1, so CodCidade becomes 0, as
                            // when the typed text differs in case from the stored name. Example: a
                            // match at list index 4 gives CodCidade 5.
                            int CodCidade = nomesCidades.indexOf(actv.getText().toString())+1;

                            // Coopetaju city codes are offset by 218
                            if(textEmpresa.equals("Coopetaju"))
                            {
                                // For this company a missing name maps to 325; otherwise a match
                                // at list index 4 gives 5 + 218 = 223.
                                if(CodCidade==0)
                                {
                                    CodCidade = 325;
                                }
                                else
                                {
                                    CodCidade+=218;
                                }

                            }
                            // Only the other company can still hold 0 here, and a missing name
                            // then maps to 218; for the offset company the value is already
                            // nonzero.
                            if(CodCidade==0)
                            {
                                CodCidade = 218;
                            }
                            // LinhasActivity receives the city name as sample2, the company as
                            // sample3 and the derived code; finish removes this screen so back
                            // does not return to it.
                            bundle.putInt("CodCidade", CodCidade);
                            startActivity(new Intent(CidadesActivity.this, LinhasActivity.class).putExtras(bundle));
                            finish();

                        } else {
                            // Reached when the stored name differs from the typed text in more
                            // than letter case.
                            final Toast toast = Toast.makeText(getApplicationContext(), "Município inválido", Toast.LENGTH_SHORT);
                            toast.show();
                            // TimerTask runs on the Timer's own thread, so the cancel is posted
                            // back with runOnUiThread; this cuts the toast to one second, and each
                            // message starts a new Timer.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast.cancel();
                                        }
                                    });
                                }
                            }, 1000);
                        }


                    } else {
                        // Shown for an empty field.
                        final Toast toast = Toast.makeText(getApplicationContext(), "Por favor digite um destino válido",Toast.LENGTH_SHORT);
                        toast.show();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.cancel();
                                    }
                                });
                            }
                        }, 1000);
                    }


                } else {
                    // No city of this company matched the text.
                    final Toast toast = Toast.makeText(getApplicationContext(), "Município inválido",Toast.LENGTH_SHORT);
                    toast.show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            });
                        }
                    }, 1000);
                }


            }

        });

        // Same checks as the suggestion handler, but the position is looked up with the stored
        // name nomeCidade, so a case-only difference in the typed text still finds the city.
        buttonSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                String sName = actv.getText().toString();
                Bundle bundle = new Bundle();
                if (db.getCidades(sName, textEmpresa).getCount() > 0) {

                    String nomeCidade = db.getCidades(sName, textEmpresa).getString(1);
                    final int CodCidade;
                    if (sName.length() > 0) {
                        if (sName.equalsIgnoreCase(nomeCidade)) {
                            bundle.putString("sample2", sName);
                            bundle.putString("sample3", textEmpresa);
                            cidades = db.getCidadesIndex(textEmpresa);
                            cidades.moveToFirst();
                            ArrayList<String> nomesCidades = new ArrayList<String>();
                            ArrayList<Integer> codigosCidades = new ArrayList<Integer>(cidades.getCount());
                            for(int i=0;i<cidades.getCount();i++ ){
                                final String nome = cidades.getString(cidades.getColumnIndex("NomeCidade"));
                                final int codigo = cidades.getInt(cidades.getColumnIndex("CodCidade"));
                                nomesCidades.add(nome);
                                codigosCidades.add(codigo);
                                cidades.moveToNext();
                            }

                            // A missing name gives -1 + 1 = 0, sent as 0 or, for the offset
                            // company, as 218; a match at index 0 sends 1 or 219.
                            CodCidade = nomesCidades.indexOf(nomeCidade)+1;

                            if(textEmpresa.equals("Coopetaju"))
                            {
                            bundle.putInt("CodCidade", CodCidade+218);
                            }
                            else
                            {
                                bundle.putInt("CodCidade", CodCidade);
                            }

                            startActivity(new Intent(CidadesActivity.this, LinhasActivity.class).putExtras(bundle));
                            finish();
                        } else {
                            final Toast toast = Toast.makeText(getApplicationContext(), "Município inválido", Toast.LENGTH_SHORT);
                            toast.show();
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast.cancel();
                                        }
                                    });
                                }
                            }, 1000);
                        }


                    } else {
                        final Toast toast = Toast.makeText(getApplicationContext(), "Por favor digite um destino válido",Toast.LENGTH_SHORT);
                        toast.show();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast.cancel();
                                    }
                                });
                            }
                        }, 1000);
                    }


                } else {
                    final Toast toast = Toast.makeText(getApplicationContext(), "Município inválido",Toast.LENGTH_SHORT);
                    toast.show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            });
                        }
                    }, 1000);
                }


            }

        });

    }

    public void isNetworkAvailable()
    {
       try
        {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null)
            {
                NetworkInfo[] info = conMgr.getAllNetworkInfo();

                if (info != null)
                {
                    for (int i = 0; i < info.length; i++)
                    {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        {
                            // the activity finishes below in any case
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finish();


    }

}
