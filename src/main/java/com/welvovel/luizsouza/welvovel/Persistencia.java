/*
 * Runs read-only queries over the bundled bus-schedule database: companies, the cities of a
 * company, the lines of a city, the departure times of a line, and a city's fare. Each method
 * opens the readable database and builds a SQLiteQueryBuilder over one table or join. It splices
 * arguments straight into the WHERE text, quoting strings with DatabaseUtils.sqlEscapeString and
 * inserting ints as they are. Most queries select a constant 0 aliased as _id.
 */
package com.welvovel.luizsouza.welvovel;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Opens the prebuilt "welvovel.db" that SQLiteAssetHelper copies from the app assets. Every
 * query returns an open cursor already moved to its first row, and the caller must close it.
 */
public class Persistencia extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "welvovel.db"; //nome do banco de dados
    private static final int DATABASE_VERSION = 1; //versão do banco de dados

    public Persistencia(Context context) {
        // Passing null as the factory selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Returns every company name, with no filter and in database order.
     */
    public Cursor getEmpresas(){
        SQLiteDatabase db = getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // "0 _id" adds a constant column named _id, which Android cursor adapters require; every
        // row gets 0, so it does not identify rows.
        String[] sqlSelect = {"0 _id", "NomeEmpresa"};
        String sqlTables = "empresa";

        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect, null, null,
                null, null, null);

        c.moveToFirst();
        return c;
    }
    public Cursor getCidades(final CharSequence searchTerm, String titleEmpresa) {

        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"0 _id", "NomeCidade"};
        String sqlTables = "cidades INNER JOIN empresa on cidades.CodEmpresa=empresa.CodEmpresa";

        // In the query below, the filter keeps names that contain the term anywhere. The order
        // clause sorts by the 0-or-1 result of a prefix LIKE, descending, so for the term "ba" a
        // name starting with it scores 1 and comes before one that only contains it.
        // String.valueOf turns a null company into the text "null".
        qb.setTables(sqlTables);
        // Cidades que começam com o termo aparecem primeiro
        Cursor c = qb.query(db, sqlSelect, "NomeCidade LIKE " + DatabaseUtils.sqlEscapeString("%" + searchTerm + "%")+" and "+"empresa.NomeEmpresa="+DatabaseUtils.sqlEscapeString(String.valueOf(titleEmpresa)), null,
                null, null, "NomeCidade LIKE " + DatabaseUtils.sqlEscapeString(searchTerm + "%") + " desc");
        c.moveToFirst();
        return c;
    }
    /**
     * Uses the same join and company filter as getCidades, but has no search term or ordering and
     * also returns CodCidade.
     */
    public Cursor getCidadesIndex(String titleEmpresa) {

        SQLiteDatabase db = this.getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"0 _id", "CodCidade", "NomeCidade"};
        String sqlTables = "cidades INNER JOIN empresa on cidades.CodEmpresa=empresa.CodEmpresa";

        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect,"empresa.NomeEmpresa="+DatabaseUtils.sqlEscapeString(String.valueOf(titleEmpresa)), null,
                null,null,null);

        c.moveToFirst();
        return c;
    }
    public Cursor getLinhas(String titleCidade,String titleEmpresa)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"0 _id", "NomeLinha"};
        int CodEmpresa;
        // The company code is fixed by name: only the one name tested here maps to 1, and any
        // other name maps to 2.
        if(titleEmpresa.equals("Coopertalse"))
        {
            CodEmpresa=1;
        }

        else
            CodEmpresa=2;
        String sqltables = "linhas inner join cidades on linhas.CodCidade=cidades.CodCidade";

        qb.setTables(sqltables);
        // Grouping by city code, line name and city name collapses rows that share a line name
        // within a city into one row per line; every group has at least one row, so HAVING removes
        // none.
        Cursor c = qb.query(db, sqlSelect, "cidades.NomeCidade="+DatabaseUtils.sqlEscapeString(String.valueOf(titleCidade))+" and "+"cidades.CodEmpresa="+CodEmpresa, null,
                "linhas.CodCidade,linhas.NomeLinha, cidades.NomeCidade HAVING Count(*) > 0" , null, null);
        c.moveToFirst();
        return c;
    }
    public Cursor getDias(int seg,int dom, String nomeLinha, int codCidade, int TipoHorario)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // time('now') is SQLite's current UTC time as HH:MM:SS, added to each row with that
        // expression as its column name.
        String[] sqlSelect = {"0 _id","saida_Rodov_Velha","Seg","Dom","saida_Rodov_Nova","saida_Interior","num_Veiculo","time('now')"};
        String sqltables = "linhas";
        String sqlSort=null;
        // TipoHorario 0, 1 and 2 sort by saida_Rodov_Velha, saida_Rodov_Nova and saida_Interior;
        // any other value leaves sqlSort null, so rows come back unordered.
        if(TipoHorario == 2)
            sqlSort = "saida_Interior";
        else if(TipoHorario == 1)
            sqlSort = "saida_Rodov_Nova";
        else if(TipoHorario == 0)
            sqlSort="saida_Rodov_Velha";
        qb.setTables(sqltables);
        // seg and dom are compared as integers with the Seg and Dom columns, so the caller's pair
        // selects which day type's rows are returned; codCidade restricts the result to one city.
        Cursor c = qb.query(db, sqlSelect, "NomeLinha="+DatabaseUtils.sqlEscapeString(String.valueOf(nomeLinha))+" and "+"Seg="+seg+" and "+"Dom="+dom+" and "+"CodCidade="+codCidade, null,
                null, null, sqlSort);
        c.moveToFirst();
        return c;
    }
    public Cursor getTarifa(int CodCidade)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        String[] sqlSelect = {"ValorTarifa"};
        String sqltables = "tarifa";

        qb.setTables(sqltables);
        // Unlike the other queries, this one selects no _id column.
        Cursor c = qb.query(db, sqlSelect, "codcidade"+"="+ CodCidade, null,
                null, null, null);
        // On a fresh cursor, moveToNext goes from before the first row to the first row, the same
        // as moveToFirst; when there is no fare row it returns false and the cursor is empty.
        c.moveToNext();
        return c;
    }

}
