/*
 * Tests the SQLTranslator subclasses that rewrite Informix-style SQL into the Oracle, Derby, Db2
 * and PostgreSQL dialects. getInstance builds a translator from a fully qualified class name, and
 * modifySQL returns the rewritten text. The expected strings pin the exact token spacing of each
 * dialect, so any change to tokenizing or joining shows up here. The cases cover type mapping, the
 * table-name prefix, constraint clauses, procedure calls, date keywords, statistics statements and
 * how quoted literals survive the rewrite.
 */
package DE.gardetro.util.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class SQLTranslatorTest {

    /**
     * This Informix DDL uses int8, varchar with a second length, datetime year to second, and a
     * trailing constraint clause. It ends with storage and lock options that the other dialects
     * drop.
     */
    private static final String CREATE = "create table _vorgang (id int8 not null, name varchar(20,5), "
        + "erstellt datetime year to second, primary key (id) constraint pk_vorgang) extent size 16 next size 16 lock mode row";
    private static final String SELECT = "select name from _vorgang where erstellt < today and art = 'a b'";
    private static final String TRIGGER = "create trigger t_upd update on _vorgang for each row (execute procedure protokoll(1))";

    /**
     * The dialect suffix is appended to the base class name, so an empty suffix yields the base
     * SQLTranslator itself.
     */
    private static String translate(String translator, String sql) {
        return SQLTranslator.getInstance("DE.gardetro.util.persistence.SQLTranslator" + translator).modifySQL(sql);
    }

    @Test
    void informixSqlTurnedIntoOtherDialects() {
        // Oracle maps int8 to number(19), drops the second varchar length, turns datetime into
        // timestamp and moves the constraint name in front of primary key. It also replaces the
        // leading underscore of the table name with k.
        assertEquals("create table kvorgang ( id number(19) not null,name varchar2 ( 20 ),erstellt timestamp,"
            + "constraint pk_vorgang primary key ( id ) )", translate("Oracle", CREATE));
        // today becomes trunc(sysdate). Spaces around = are removed outside literals, while the
        // space inside 'a b' stays.
        assertEquals("select name from kvorgang where erstellt < trunc(sysdate) and art='a b'", translate("Oracle", SELECT));
        assertEquals("create table kvorgang ( id bigint not null,name varchar ( 20 ),erstellt timestamp,"
            + "constraint pk_vorgang primary key ( id ) )", translate("Derby", CREATE));
        // Derby writes today as current_date.
        assertEquals("select name from kvorgang where erstellt < current_date and art='a b'", translate("Derby", SELECT));
        // Db2 puts single spaces on both sides of commas and brackets, whereas Oracle and Derby
        // put none around commas.
        assertEquals("create table kvorgang ( id bigint not null , name varchar ( 20 ) , kurz char ( 2 ) )",
            translate("Db2", "create table _vorgang (id int8 not null, name varchar(20,5), kurz char(2)) lock mode row"));
        // Db2 turns create synonym into an empty statement.
        assertEquals("", translate("Db2", "create synonym x for y;"));
        // PostgreSQL keeps int8 and the underscore table name but still rewrites varchar, datetime
        // and the constraint.
        assertEquals("create table _vorgang ( id int8 not null,name varchar ( 20 ),erstellt timestamp,"
            + "constraint pk_vorgang primary key ( id ) )", translate("PostgreSQL", CREATE));
        // update statistics high becomes analyze.
        assertEquals("analyze _vorgang", translate("PostgreSQL", "update statistics high for table _vorgang"));
        // Informix itself and an unknown translator leave the statement as it is
        assertEquals(SELECT, translate("", SELECT));
        // An unknown class name falls back to a plain SQLTranslator instead of failing.
        assertSame(SQLTranslator.class, SQLTranslator.getInstance("gibt.es.Nicht").getClass());
    }

    @Test
    void procedureCallsAndShortStatementsAnywhereInTheStatement() {
        // execute procedure becomes call, inside a trigger body as well, with the brackets split
        // off as tokens.
        assertEquals("create trigger t_upd update on kvorgang for each row ( call protokoll ( 1 ) )", translate("Derby", TRIGGER));
        assertEquals("create trigger t_upd update on kvorgang for each row ( call protokoll ( 1 ) )", translate("Oracle", TRIGGER));
        assertEquals("call set_appluser ( 'x' )", translate("Derby", "execute procedure set_appluser('x')"));
        // Oracle rewrites the table prefix in rename table but leaves rename column untouched.
        assertEquals("rename table kalt to", translate("Oracle", "rename table _alt to"));
        assertEquals("rename column t.a to", translate("Oracle", "rename column t.a to"));
        assertEquals("rename table _alt to", translate("PostgreSQL", "rename table _alt to"));
        // PostgreSQL turns a qualified rename column into alter table, with the table name split
        // off the column.
        assertEquals("alter table _vorgang rename column name to titel", translate("PostgreSQL", "rename column _vorgang.name to titel"));
        // datetime without a qualifier also maps to timestamp.
        assertEquals("create table x ( d timestamp )", translate("Derby", "create table x (d datetime)"));
    }

    @Test
    void db2KeepsLiteralsCaseAndBrackets() {
        // string literals split into several tokens come back whole
        assertEquals("select * from t where name='anna maria'", translate("Db2", "select * from t where name='anna maria'"));
        assertEquals("select * from t where 'a b'=name", translate("Db2", "select * from t where 'a b'=name"));
        assertEquals("select * from t where name in ( 'a b' , 'c d' ) and x = 1",
            translate("Db2", "select * from t where name in ('a b', 'c d') and x = 1"));
        // the case of the statement, literals included, is kept
        assertEquals("SELECT * FROM t WHERE name = 'Anna Maria'", translate("Db2", "SELECT * FROM t WHERE name = 'Anna Maria'"));
        // text inside literals is neither padded nor joined with single spaces
        assertEquals("insert into kunde ( name , ort ) values ( 'Müller, Hans' , 'Bad Homburg (Taunus)' )",
            translate("Db2", "insert into kunde (name, ort) values ('Müller, Hans', 'Bad Homburg (Taunus)')"));
        // Two spaces inside the literal stay two, although spaces outside are normalised.
        assertEquals("update kunde set name = 'a  b' where nr = 1", translate("Db2", "update kunde set name = 'a  b' where nr = 1"));
        // brackets are tokens of their own
        assertEquals("create table x ( id int , constraint pk_x primary key ( id ) )",
            translate("Db2", "create table x (id int, primary key (id) constraint pk_x)"));
        // byte maps to blob, and datetime year to day maps to date.
        assertEquals("create table y ( b blob , d date )", translate("Db2", "create table y (b byte, d datetime year to day)"));
    }

    @Test
    void constraintNameTakenOnlyFromTheKeysOwnClause() {
        // The constraint clause follows the foreign key, so only that key gets the name fk_t, and
        // primary key (a) stays unnamed.
        String sql = "create table x (a int, b int, primary key (a), foreign key (b) references t2 (c) constraint fk_t)";
        assertEquals("create table x ( a int,b int,primary key ( a ),constraint fk_t foreign key ( b ) references t2 ( c ) )",
            translate("Derby", sql));
        assertEquals("create table x ( a int , b int , primary key ( a ) , constraint fk_t foreign key ( b ) references t2 ( c ) )",
            translate("Db2", sql));
    }

    @Test
    void postgreSqlKeepsLiteralsOfStatementsOverSeveralLines() {
        // The CRLF between lines counts as whitespace outside the literal, while the comma and
        // space inside it stay.
        assertEquals("insert into t ( name ) values ( 'Meier, Hans' )", translate("PostgreSQL", "insert into t (name)\r\nvalues ('Meier, Hans')"));
    }

    @Test
    void literalAfterADoubledQuoteIsMaskedToo() {
        // A doubled quote belongs to the literal, so the text after it, double space included,
        // stays masked.
        assertEquals("update t set a='it''s  so' where b=1", translate("Oracle", "update t set a = 'it''s  so' where b = 1"));
    }

    @Test
    void oracleKeepsCommentMarksInsideLiterals() {
        // -- and braces inside a literal are not treated as comment marks.
        assertEquals("select * from t where x='a -- b' and y='{c}'", translate("Oracle", "select * from t where x = 'a -- b' and y = '{c}'"));
    }

    @Test
    void literalsKeepBracketsSemicolonsAndLockMode() {
        // The semicolon, lock mode row and brackets inside the literals must not be split,
        // stripped or padded.
        String sql = "insert into t (name, ort) values ('a;b lock mode row', 'Bad Homburg (Taunus)')";
        String expected = "insert into t ( name,ort ) values ( 'a;b lock mode row','Bad Homburg (Taunus)' )";
        assertEquals(expected, translate("PostgreSQL", sql));
        assertEquals(expected, translate("Oracle", sql));
        assertEquals(expected, translate("Derby", sql));
        assertEquals("insert into t ( name , ort ) values ( 'a;b lock mode row' , 'Bad Homburg (Taunus)' )", translate("Db2", sql));

        String zeilen = "insert into t values ('Zeile 1\r\nZeile 2', 'Firma \"Meier\"')";
        // Line breaks and double quotes inside a literal also come through unchanged.
        expected = "insert into t values ( 'Zeile 1\r\nZeile 2','Firma \"Meier\"' )";
        assertEquals(expected, translate("PostgreSQL", zeilen));
        assertEquals(expected, translate("Oracle", zeilen));
        assertEquals(expected, translate("Derby", zeilen));
        assertEquals("insert into t values ( 'Zeile 1\r\nZeile 2' , 'Firma \"Meier\"' )", translate("Db2", zeilen));
    }

    @Test
    void derbyDateLiteralsAndStatisticsRunOnDerby() throws Exception {
        // Derby wraps the quoted date literal in date(), and the table prefix rule turns _t into
        // kt.
        assertEquals("insert into kt values ( 1,date('2024-01-31') )", translate("Derby", "insert into _t values (1, '2024-01-31')"));
        // update statistics becomes a call to syscs_update_statistics, with the translated table
        // name in upper case.
        assertEquals("call syscs_util.syscs_update_statistics ( current schema,'KT',null )",
            translate("Derby", "update statistics high for table _t"));
        // Running the translated statements on an in-memory Derby database shows that they are
        // valid Derby SQL, not only the expected text.
        try (Connection c = DriverManager.getConnection("jdbc:derby:memory:sqltranslator;create=true"); Statement st = c.createStatement()) {
            for (String sql : new String[] {"create table _t (nr int, d date, primary key (nr) constraint pk_t)",
                    "insert into _t values (1, '2024-01-31')", "update statistics high for table _t"}) {
                st.execute(translate("Derby", sql));
            }
            // The table is queried under its translated name, kt.
            ResultSet rs = st.executeQuery("select d from kt");
            rs.next();
            // The stored value reads back unchanged, so date() produced a real date column value.
            assertEquals("2024-01-31", rs.getDate(1).toString());
        }
    }
}
