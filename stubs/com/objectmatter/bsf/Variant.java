/*
 * Stand-in for VBSF's Variant (com.objectmatter.bsf), part of a proprietary object-relational
 * mapper that no registry serves: one parameter value of a raw SQL statement, bound to the JDBC
 * statement by its type (a Date as a timestamp, null by the parameter's SQL type).
 */
package com.objectmatter.bsf;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class Variant {

    private final Object value;

    public Variant(String value) {
        this.value = value;
    }

    public Variant(Date value) {
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }

    void bind(PreparedStatement statement, int index) throws SQLException {
        if (value == null) {
            int type = Types.VARCHAR;
            try {
                ParameterMetaData md = statement.getParameterMetaData();
                type = md.getParameterType(index);
            } catch (SQLException e) {
                // the driver does not describe its parameters: bind as VARCHAR
            }
            statement.setNull(index, type);
        } else if (value instanceof Date) {
            statement.setTimestamp(index, new Timestamp(((Date) value).getTime()));
        } else {
            statement.setString(index, (String) value);
        }
    }
}
