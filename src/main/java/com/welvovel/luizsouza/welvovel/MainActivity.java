/*
 * Shows the rows returned by Persistencia.getEmpresas in a list and, when one is tapped, starts
 * CidadesActivity with that row's NomeEmpresa value in the "sample" extra. The cursor is handed
 * straight to the adapter, which reads the column for each visible row.
 */
package com.welvovel.luizsouza.welvovel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * The launcher: lists the companies from getEmpresas and opens CidadesActivity with the chosen
 * company's name in the extra "sample".
 */
public class MainActivity extends AppCompatActivity {

    private Persistencia db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new Persistencia(this);
        ListView listView = (ListView) findViewById(R.id.listViewEmpresas);
        // from and to are paired by index, so column NomeEmpresa fills android.R.id.text1 in each
        // spinner_empresa row. SimpleCursorAdapter also needs the cursor to carry an "_id" column.
        String[] from = new String[]{"NomeEmpresa"};
        int[] to = new int[]{android.R.id.text1};
        // Flag 0 registers no content observer, so the list shows the cursor as read here and does
        // not requery on its own.
        listView.setAdapter(new SimpleCursorAdapter(this, R.layout.spinner_empresa, db.getEmpresas(), from, to, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter moves its cursor to the tapped row.
                Cursor empresa = (Cursor) parent.getItemAtPosition(position);
                Intent it = new Intent(MainActivity.this, CidadesActivity.class);
                // "sample" is the key CidadesActivity is opened with in its tests, so both sides
                // must change together.
                it.putExtra("sample", empresa.getString(empresa.getColumnIndex("NomeEmpresa")));
                startActivity(it);
            }
        });
    }
}
