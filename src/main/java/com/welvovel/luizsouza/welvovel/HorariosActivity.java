/*
 * Shows the departure times of one bus line in one city, filtered by a day group and a departure
 * place, and marks past departures and the next one. onCreate reads the line title and CodCidade
 * extras and makes this activity the listener of both spinners. Each selection sets the day flags
 * and the column and map-key names, then SelectDia queries db.getDias and builds the row list and
 * the per-row arrays iconset and ColorDefine. InsertAdapter then binds them to the list. These
 * methods share state through fields, so SelectDia must follow onItemSelected and InsertAdapter
 * must follow SelectDia.
 */
package com.welvovel.luizsouza.welvovel;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the selection listener of both spinners, telling them apart by view id in
 * onItemSelected.
 */
public class HorariosActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener  {

    private SimpleAdapter adapter;
    private Spinner spinnerDias;
    private Spinner spinnerLocal;
    private ListView listView;
    private String hora;
    private String[] listDias;
    private String [] listLocal;
    private Cursor horarios;
    private Cursor tarifa;
    private String linhaselecionada;
    /**
     * City code from the launching intent, passed to both the schedule and fare queries.
     */
    private int CodCidade;
    /**
     * Day flags passed to getDias, each 0 or 1, set by the day spinner and kept when only the
     * place spinner changes.
     */
    private int Seg;
    private int Dom;
    /**
     * Current hour and minute after the three-hour shift, compared with each departure time.
     */
    private int H;
    private int M;
    private Persistencia db;
    private TextView textViewProximoHorario;
    private List<HashMap<String, String>> fillMaps;
    private TextView textViewLocal;
    private InterstitialAd mInterstitialAd;
    /**
     * Map key for one list row, paired with columnname, the cursor column that holds the departure
     * times for the chosen place.
     */
    private String NameVector;
    private String columnname;
    private String[] from;
    private int[] to;
    /**
     * Counts upcoming departures met in one SelectDia pass so that only the first gets the
     * next-departure mark; InsertAdapter resets it to 0.
     */
    private int corVerde;
    private TextView textInexistente;
    /**
     * Per-row display code: 0 is gray (past or no departure), 1 is black (upcoming) and 2 is green
     * with the next-departure label.
     */
    private int[] ColorDefine;
    /**
     * Index of the first upcoming departure, used to scroll the list to it.
     */
    private int positionVerde;
    /**
     * 1 for rows with a time and 0 for N/P rows; it also decides which list rows are enabled.
     */
    private int[] iconset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        db = new Persistencia(this);
        setContentView(R.layout.activity_horarios);
        listView = (ListView) findViewById(R.id.listViewHorarios);
        textViewProximoHorario = (TextView) findViewById(R.id.textViewPsaida);
        spinnerDias = (Spinner) findViewById(R.id.spinnerDias);
        textInexistente = (TextView) findViewById(R.id.textViewInexistente);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mInterstitialAd = new InterstitialAd(HorariosActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.show();

        // The intent must carry extras; titleLinha serves as both the title and the line filter,
        // and a missing CodCidade reads as 0.
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("titleLinha"));
        linhaselecionada = extras.getString("titleLinha");
        CodCidade = extras.getInt("CodCidade");

        // Positions 0, 1 and 2 of this list map to the Seg/Dom flag pairs 1/1, 1/0 and 0/1 in
        // onItemSelected.
        listDias = new String[]{"Seg à Dom", "Seg à Sáb","Dom"};
        ArrayAdapter<String> dataAdapterDias = new ArrayAdapter<String>(this, R.layout.spinner_empresa, listDias) {
            // Only the open drop-down rows are restyled, as centered black text of size 20 at
            // least 100 pixels high.
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                tv.setMinHeight(100);
                tv.setTextSize(20);
                return view;
            }
        };
        dataAdapterDias.setDropDownViewResource(R.layout.custom_dropdown);
        spinnerDias.setAdapter(dataAdapterDias);

        spinnerLocal = (Spinner) findViewById(R.id.spinnerLocal);
        // Positions 0, 1 and 2 select the saida_Rodov_Velha, saida_Rodov_Nova and saida_Interior
        // columns, and the position itself is passed to getDias as the place.
        listLocal = new String[]{"Rdv. Velha", "Rdv. Nova","Saída Interior"};
        ArrayAdapter<String> dataAdapterLocal = new ArrayAdapter<String>(this, R.layout.spinner_empresa, listLocal){
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                tv.setMinHeight(100);
                tv.setTextSize(20);
                return view;
            }
        };
        dataAdapterLocal.setDropDownViewResource(R.layout.custom_dropdown);
        spinnerLocal.setAdapter(dataAdapterLocal);
        spinnerLocal.setOnItemSelectedListener(this);
        textViewLocal = (TextView) findViewById(R.id.textViewLocal);
        spinnerDias.setOnItemSelectedListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void SelectDia()
    {

        int local = spinnerLocal.getSelectedItemPosition();
        // Seg, Dom, columnname and NameVector must already be set by onItemSelected before this
        // runs.
        horarios = db.getDias(Seg, Dom,linhaselecionada,CodCidade,local);
        // The cursor must sit on its first row before the loop below reads it row by row.
        horarios.moveToFirst();
        tarifa = db.getTarifa(CodCidade);
        tarifa.moveToFirst();
        tarifa.getString(tarifa.getColumnIndex("ValorTarifa"));

        // An empty result also hides the place spinner and shows the no-schedule message instead
        // of the list.
        if(horarios.getCount() > 0)
        {
            spinnerLocal.setVisibility(View.VISIBLE);
            textViewLocal.setVisibility(View.VISIBLE);
            textInexistente.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            String[] saidas = new String[horarios.getCount()];
            String[] veiculos = new String[horarios.getCount()];
             ColorDefine = new int[horarios.getCount()];
            iconset = new int[horarios.getCount()];

            // Each row's time('now') value is read into hora, so the comparison below uses the
            // last row's value; saidas keeps cursor order.
            for (int i = 0; i<horarios.getCount(); i++)
                {
                    saidas[i] = horarios.getString(horarios.getColumnIndex(columnname));
                    veiculos[i] = horarios.getString(horarios.getColumnIndex("num_Veiculo"));
                    hora = horarios.getString(horarios.getColumnIndex("time('now')"));

                    horarios.moveToNext();
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.create();
                from = new String[]{NameVector};
                to = new int[]{R.id.textView4};
                fillMaps = new ArrayList<HashMap<String, String>>();
                int countaux=0;
                // Rows marked N/P get no time and no list entry; an N/P row met before any timed
                // row hides the list and shows the no-vehicle message, while one met later keeps
                // the list visible.
                for (int j=0;j<horarios.getCount();j++)
                {
                    if(saidas[j].equals("N/P"))
                    {
                        iconset[j]=0;
                        ColorDefine[j]=0;
                        if(countaux==0)
                        {
                            listView.setVisibility(View.INVISIBLE);
                            textInexistente.setVisibility(View.VISIBLE);
                            textInexistente.setText("Nenhum veículo passa por este local!");
                        }
                        else
                        {
                            listView.setVisibility(View.VISIBLE);
                            textInexistente.setVisibility(View.INVISIBLE);
                        }
                    }

                    else
                    {
                        iconset[j]=1;
                        // hora is read as HH:MM:SS, so characters 0-1 give the hour and 3-4 give
                        // the minute.
                        H = Integer.parseInt(hora.substring(0, 2));

                        // shift the database hour back by 3 hours, wrapping past midnight
                        if(H==0 || H==1 || H==2)
                        {
                            H = H+24;
                        }
                        // Example: a stored hour of 01 becomes 25 and then 22, and 14 becomes 11.
                        if(H>2)
                        {
                            H = H-3;
                        }
                        M = Integer.parseInt(hora.substring(3, 5));
                        // Departure strings are split the same way, as HH:MM.
                        String horarioSaida =   saidas[j].substring(0, 2);
                        String minutoSaida = saidas[j].substring(3,5);


                            // Worked case at an adjusted 11:20 with departures 11:10, 11:20 and
                            // 12:00: 11:10 is past and gray; 11:20 counts as upcoming because
                            // equal minutes are not past, and it becomes the green next departure;
                            // 12:00 is black.
                            if(H>Integer.parseInt(horarioSaida))
                            {
                                ColorDefine[j]=0;
                            }

                            if(H==Integer.parseInt(horarioSaida))
                            {
                                if(M>Integer.parseInt(minutoSaida))
                                {
                                    ColorDefine[j]=0;
                                }
                                else
                                {
                                    corVerde += 1;
                                    if (corVerde==1)
                                    {
                                        positionVerde = j;
                                        ColorDefine[j]=2;
                                    }
                                   else
                                    {
                                        ColorDefine[j]=1;
                                    }
                                }
                            }
                            if(H<Integer.parseInt(horarioSaida))
                            {
                                corVerde += 1;
                                if (corVerde==1)
                                {
                                    positionVerde = j;
                                    ColorDefine[j]=2;
                                }
                                else
                                {
                                    ColorDefine[j]=1;
                                }
                            }


                        // Only timed rows enter fillMaps, under the NameVector key that from maps
                        // to textView4.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(NameVector, ""+saidas[j]);
                        fillMaps.add(map);
                        countaux++;

                    }

                }
                InsertAdapter();

        }
        else
        {
            spinnerLocal.setVisibility(View.INVISIBLE);
            textViewLocal.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
            textInexistente.setVisibility(View.VISIBLE);
            textInexistente.setText("Não existe horário disponivel para esta opção!");
        }
        horarios.close();
        tarifa.close();

    }

    private void InsertAdapter()
    {
        // Each row is styled from iconset and ColorDefine at the same list position.
        adapter = new SimpleAdapter(HorariosActivity.this, fillMaps, R.layout.list_horarios, from, to)
        {
            @Override
            public View getView(int position, View convertView,ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ImageView icon = (ImageView) view.findViewById(R.id.imageView2);

                TextView textHora = (TextView) view.findViewById(R.id.textView4);
                TextView textProximo = (TextView) view.findViewById(R.id.textViewPsaida);

                if(iconset[position]==1)
                {
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_info_linhas));
                }
                if(ColorDefine[position]==0)
                {
                    textHora.setTextColor(Color.GRAY);
                    textProximo.setVisibility(View.INVISIBLE);
                }
                if(ColorDefine[position]==1)
                {
                    textHora.setTextColor(Color.BLACK);
                    textProximo.setVisibility(View.INVISIBLE);
                }
                if(ColorDefine[position]==2)
                {
                    textHora.setTextColor(Color.GREEN);
                    textProximo.setText("Proxima saída");
                    textProximo.setVisibility(View.VISIBLE);
                    textProximo.setTextColor(Color.GREEN);
                }
                textHora.setVisibility(View.VISIBLE);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Rows with iconset 0 cannot be clicked or selected.
                return iconset[position]==1;
            }
        };

        listView.setAdapter(adapter);
        // Scrolls to the first upcoming departure; the counter is then cleared so the next pass
        // starts its count at zero.
        listView.setSelection(positionVerde);
        corVerde=0;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

 	   if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

        int spinner = parent.getId();
        switch(spinner)
        {
            case R.id.spinnerDias:
                // A day change resets the place to the first entry and reloads with the
                // saida_Rodov_Velha column that matches it; if this changes the place spinner's
                // selection, that spinner reports it again later through this method.
                spinnerLocal.setSelection(0);

                if(position==0)
                {
                    Seg=1;
                    Dom=1;
                    columnname = "saida_Rodov_Velha";
                    NameVector = "HorarioVelha";
                    SelectDia();
                }
                if(position==1)
                {
                    Seg=1;
                    Dom=0;
                    columnname = "saida_Rodov_Velha";
                    NameVector = "HorarioVelha";
                    SelectDia();
                }
                if(position==2)
                {
                    Seg=0;
                    Dom=1;
                    columnname = "saida_Rodov_Velha";
                    NameVector = "HorarioVelha";
                    SelectDia();
                }
                break;

            case R.id.spinnerLocal:

                // A place change keeps the current day flags and only swaps the column and map
                // key.
                if(position==0)
                {
                    columnname = "saida_Rodov_Velha";
                    NameVector = "HorarioVelha";
                    SelectDia();

                }
                if(position==1)
                {
                    columnname = "saida_Rodov_Nova";
                    NameVector = "HorarioNova";
                    SelectDia();

                }
                if(position==2)
                {
                    columnname = "saida_Interior";
                    NameVector = "HorarioInterior";
                    SelectDia();
                }

                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
