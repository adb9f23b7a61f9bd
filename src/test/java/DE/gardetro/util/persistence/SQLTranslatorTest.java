package DE.gardetro.util.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SQLTranslatorTest {

    private static final String CREATE = "create table _vorgang (id int8 not null, name varchar(20,5), "
        + "erstellt datetime year to second, primary key (id) constraint pk_vorgang) extent size 16 next size 16 lock mode row";
    private static final String SELECT = "select name from _vorgang where erstellt < today and art = 'a b'";
    private static final String TRIGGER = "create trigger t_upd update on _vorgang for each row (execute procedure protokoll(1))";

    private static String translate(String translator, String sql) {
        return SQLTranslator.getInstance("DE.gardetro.util.persistence.SQLTranslator" + translator).modifySQL(sql);
    }

    @Test
    void informixSqlTurnedIntoOtherDialects() {
        assertEquals("create table kvorgang ( id number(19) not null,name varchar2 ( 20 ),erstellt timestamp,"
            + "constraint pk_vorgang primary key ( id ) )", translate("Oracle", CREATE));
        assertEquals("select name from kvorgang where erstellt < trunc(sysdate) and art='a b'", translate("Oracle", SELECT));
        assertEquals("create table kvorgang ( id bigint not null,name varchar ( 20 ),erstellt timestamp,"
            + "constraint pk_vorgang primary key ( id ) )", translate("Derby", CREATE));
        assertEquals("select name from kvorgang where erstellt < current_date and art='a b'", translate("Derby", SELECT));
        assertEquals("create table kvorgang (id bigint not null , name varchar (20 ) , kurz char (2) )",
            translate("Db2", "create table _vorgang (id int8 not null, name varchar(20,5), kurz char(2)) lock mode row"));
        assertEquals("", translate("Db2", "create synonym x for y;"));
        assertEquals("create table _vorgang ( id int8 not null,name varchar ( 20 ),erstellt timestamp,"
            + "constraint pk_vorgang primary key ( id ) )", translate("PostgreSQL", CREATE));
        assertEquals("analyze _vorgang", translate("PostgreSQL", "update statistics high for table _vorgang"));
        // Informix itself and an unknown translator leave the statement as it is
        assertEquals(SELECT, translate("", SELECT));
        assertSame(SQLTranslator.class, SQLTranslator.getInstance("gibt.es.Nicht").getClass());
    }

    @Test
    void procedureCallsAndShortStatementsAnywhereInTheStatement() {
        assertEquals("create trigger t_upd update on kvorgang for each row ( call protokoll ( 1 ) )", translate("Derby", TRIGGER));
        assertEquals("create trigger t_upd update on kvorgang for each row ( call protokoll ( 1 ) )", translate("Oracle", TRIGGER));
        assertEquals("call set_appluser ( 'x' )", translate("Derby", "execute procedure set_appluser('x')"));
        assertEquals("rename table kalt to", translate("Oracle", "rename table _alt to"));
        assertEquals("rename column t.a to", translate("Oracle", "rename column t.a to"));
        assertEquals("rename table _alt to", translate("PostgreSQL", "rename table _alt to"));
        assertEquals("alter table _vorgang rename column name to titel", translate("PostgreSQL", "rename column _vorgang.name to titel"));
        assertEquals("create table x ( d timestamp )", translate("Derby", "create table x (d datetime)"));
    }
}
