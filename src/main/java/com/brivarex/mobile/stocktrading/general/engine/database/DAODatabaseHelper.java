package com.brivarex.mobile.stocktrading.general.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivarex.mobile.stocktrading.general.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import security.threat.FdyyJv9r;

/**
 * ORMLite open helper at schema version 1. onCreate and onUpgrade do nothing, so tables exist only
 * after createTable is called, and raising the version alters no table.
 */
public class DAODatabaseHelper extends OrmLiteSqliteOpenHelper implements IDatabaseHelper {

    public DAODatabaseHelper(Context context) {
        super(context, FdyyJv9r.CG8wOp4p(2102), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVer, int newVer) { }

    /**
     * Create a table in database.
     *
     * The parameter is specified generic, which is the type that is sub-class of DatabaseEntity, 
     * and it will lock the generic of TableUtils.createTableIfNotExists.
     *
     * @return type of RespondCode to indicate whether to process success or fail.
     */
    @Override
    public <Record extends DatabaseEntity> RespondCode createTable(Class<Record> table) {
        try {
            // IfNotExists lets this run on every start without failing on an existing table.
            TableUtils.createTableIfNotExists(getConnectionSource(), table);
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2103), e);
            return RespondCode.ERROR;
        }
        return RespondCode.SUCCESS;
    }


    /**
     * Create a record in database.
     */
    @Override
    public <Record extends DatabaseEntity> Record createIfNotExists2(Record entity) {
        try {
            // The DAO is chosen by the entity's getClazz(), and the id type is taken as Integer
            // for every table.
            Dao<Record, Integer> dao = getDao(entity.getClazz());
            // Returns the stored row if one with the same id exists, else inserts. Returns null on
            // a SQL error, so callers must check.
            return dao.createIfNotExists(entity);
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2104), e);
            return null;
        }
    }

    /**
     * Directly insert one record into table.
     */
    @Override
    public <Record extends DatabaseEntity> RespondCode insert(Record entity) {
        try {
            Dao<Record, Integer> dao = getDao(entity.getClazz());
            // A duplicate id or a constraint violation raises SQLException and gives ERROR.
            dao.create(entity);
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2109), e);
            return RespondCode.ERROR;
        }
        return RespondCode.SUCCESS;
    }

    /**
     * The raw helper query.
     *
     * @param conditions Query statements in form of Map
     *                   Input the column name into string and column value into Object.
     *                   Ensure the type of column name as String
     *                   The condition will be joint by AND operation
     * @param table      the record class of the table
     *
     * @return List<Record>
     */
    @Override
    public <Record extends DatabaseEntity> List<Record> query(String key, Map<String, Object> conditions, Class<Record> table) {
        // Stays null when the query fails. A query that matches nothing gives an empty list, so
        // callers must tell the two apart.
        List<Record> results = null;
        try {
            QueryBuilder<Record, Integer> builder = this.<Dao<Record, Integer>, Record>getDao(table).queryBuilder();
            Where<Record, Integer> where = builder.where();
            // j counts equality filters. The first is added bare and later ones are chained with
            // and(), so {a=1, b=2} becomes a = 1 AND b = 2. The key parameter is not used.
            int j = 0;

            // Map key order is unspecified, but with AND only the clause order changes, not the
            // result.
            for (String m : new ArrayList<>(conditions.keySet())) {
                try {
                    // This entry is not a filter. Its value names the ordering column and must be
                    // a String.
                    if (FdyyJv9r.CG8wOp4p(2106).equals(m)) {        // value is the column to order by
                        builder.orderBy((String) conditions.get(m), true);      // True = order ascending
                    } else {
                        if (j == 0) {
                            where.eq(m, conditions.get(m));
                        } else {
                            where.and().eq(m, conditions.get(m));
                        }
                        j++;
                    }
                } catch (SQLException e) {
                    // A failing condition is logged and skipped, so the query runs with fewer
                    // filters and can return more rows.
                    Logger.error(FdyyJv9r.CG8wOp4p(2107), e);
                }
            }
            builder.setWhere(j > 0 ? where : null);
            results = builder.query();

        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2108), e);
        }
        return results;
    }

    /**
     * The raw helper query. Get the first record only
     *
     * @param conditions Query statements in form of Map
     *                   Input the column name into string and column value into Object.
     *                   Ensure the type of column name as String
     *                   The condition will be joint by AND operation
     * @param table Class<Record>
     *
     * @return the first matching Record if exists otherwise null
     */
    @Override
    public <Record extends DatabaseEntity> Record queryFirst(String key, Map<String, Object> conditions, Class<Record> table) {
        // Same condition rules as query. Returns null both when nothing matches and on a SQL
        // error.
        try {
            QueryBuilder<Record, Integer> builder = this.<Dao<Record, Integer>, Record>getDao(table).queryBuilder();
            Where<Record, Integer> where = builder.where();
            int j = 0;

            for (String m : new ArrayList<>(conditions.keySet())) {
                try {
                    if (FdyyJv9r.CG8wOp4p(2111).equals(m)) { // value is the column to order by
                        builder.orderBy((String) conditions.get(m), true);            // True = order ascending
                    } else {
                        if (j == 0) {
                            where.eq(m, conditions.get(m));
                        } else {
                            where.and().eq(m, conditions.get(m));
                        }
                        j++;
                    }
                } catch (SQLException e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(2112), e);
                }
            }
            builder.setWhere(j > 0 ? where : null);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2113), e);
            return null;
        }
    }


    /**
     * Updates the stored row of the given data.
     * @param data
     *
     * @return RespondCode.SUCCESS if exactly one row was updated
     *         Otherwise, RespondCode.ERROR
     */
    @Override
    public <Record extends DatabaseEntity> RespondCode update(Record data) {

        try {
            Dao<Record, Integer> dao = getDao(data.getClazz());
            // Update goes by id. A count of 0 means no stored row has that id.
            if (dao.update(data) == 1) {
                return RespondCode.SUCCESS;
            } else {
                return RespondCode.ERROR;
            }
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2114), e);
            return RespondCode.ERROR;
        }
    }

    /**
     * Updates every record of the list, stopping at the first failure.
     * @param data
     *
     * @return RespondCode.SUCCESS if all updates succeeded
     *         Otherwise (also for an empty list), RespondCode.ERROR
     */
    @Override
    public <Record extends DatabaseEntity> RespondCode updateAll(List<Record> data) {
        // An empty list is reported as ERROR, not as a trivial success.
        if (data.size() == 0) {
            return RespondCode.ERROR;
        }
        // There is no transaction, so records updated before a failure stay updated.
        for (Record r : data) {
            if (update(r) == RespondCode.ERROR) {
                return RespondCode.ERROR;
            }
        }
        return RespondCode.SUCCESS;
    }


    @Override
    public <Record extends DatabaseEntity> RespondCode createOrUpdate(Record data) {
        // Inserts when the id is not stored, else updates. The changed-row count is not checked.
        try {
            Dao<Record, Integer> dao = getDao(data.getClazz());
            dao.createOrUpdate(data);
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2119), e);
            return RespondCode.ERROR;
        }
        return RespondCode.SUCCESS;
    }

    /**
     * This method is used to delete a object from database.
     * And the object must be a sub-class of DatabaseEntity
     *
     * @return respondCode
     */
    public <Record extends DatabaseEntity> RespondCode delete(Record data) {
        try {
            Dao<Record, Integer> dao = getDao(data.getClazz());
            // Delete goes by id. 0 rows means the object was not stored.
            if (dao.delete(data) == 1) {                                    // object found and deleted
                return (RespondCode.SUCCESS);
            } else {
                return (RespondCode.ERROR);
            }
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2120), e);
            return RespondCode.ERROR;
        }
    }

    /**
     * This method is used to delete every object of the list from database,
     * stopping at the first failure. An empty list gives RespondCode.ERROR.
     *
     * @return respondCode
     */
    @Override
    public <Record extends DatabaseEntity> RespondCode deleteAll(List<Record> data) {
        // An empty list is reported as ERROR.
        if (data.size() == 0) {
            return RespondCode.ERROR;
        }
        // Records deleted before a failure stay deleted.
        for (Record r : data) {
            if (delete(r) == RespondCode.ERROR) {
                return RespondCode.ERROR;
            }
        }
        return RespondCode.SUCCESS;
    }

    /**
     * This method is used to delete a group of object that matched the condition.
     * And the type of the object must be a sub-class of DatabaseEntity
     *
     * @param cond  Query statements in form of Map
     *              Input the column name into string and column value into Object.
     *              Ensure the type of column name as String
     *              The condition will be joint by AND operation
     * @return respondCode;
     */
    @Override
    public <Record extends DatabaseEntity> RespondCode delete(String key, Map<String, Object> cond, Class<Record> table) {
        // Unlike query, there is no ordering key here; every entry is an equality filter.
        int j = 0;
        try {
            DeleteBuilder<Record, Integer> builder = this.<Dao<Record, Integer>, Record>getDao(table).deleteBuilder();
            Where<Record, Integer> where = builder.where();

            for (String m : new ArrayList<>(cond.keySet())) {
                try {
                    if (j == 0) {
                        where.eq(m, cond.get(m));
                    } else {
                        where.and().eq(m, cond.get(m));
                    }
                    j++;
                } catch (SQLException e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(2115), e);
                    return (RespondCode.ERROR);
                }
            }
            if (j == 0) {
                return (RespondCode.ERROR);
            }
            builder.setWhere(where);
            // All matching rows are deleted whatever the count, but only exactly 1 reports
            // SUCCESS. For example, 3 matches delete 3 rows and return ERROR.
            if (builder.delete() == 1) {            // only one object should be found
                return (RespondCode.SUCCESS);
            } else {
                return (RespondCode.ERROR);
            }
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2116), e);
            return (RespondCode.ERROR);
        }
    }

    @Override
    public <Record extends DatabaseEntity> long count(String key, Map<String, Object> cond, Class<Record> table) {
        // Stays 0 on a SQL error, so a failure looks the same as no match.
        long count = 0;
        try {
            QueryBuilder<Record, Integer> builder = this.<Dao<Record, Integer>, Record>getDao(table).queryBuilder();
            Where<Record, Integer> where = builder.where();
            int j = 0;

            for (String m : new ArrayList<>(cond.keySet())) {
                try {
                    if (j == 0) {
                        where.eq(m, cond.get(m));
                    } else {
                        where.and().eq(m, cond.get(m));
                    }
                    j++;
                } catch (SQLException e) {
                    Logger.error(FdyyJv9r.CG8wOp4p(2117), e);
                }
            }
            builder.setWhere(j > 0 ? where : null);
            count = builder.countOf();
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2118), e);
        }
        return count;
    }

    /**
     * This method is used to query the data by the sql statement user passed with.
     *
     * @param table the table record to be queried
     * @param query the statement user passed
     * @return list of Record that matched with the query.
     */
    @Override
    public <Record extends DatabaseEntity> List<Record> rawQuery(Class<Record> table, String query) {
        // Stays null on a SQL error.
        List<Record> record = null;
        try {
            Dao<Record, Integer> dao = getDao(table);
            // The string runs as given, with no bound arguments. The raw row mapper fills Record
            // from the selected columns, so the query should select this table's columns.
            GenericRawResults<Record> results = dao.queryRaw(query, dao.getRawRowMapper());
            record = results.getResults();
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2105), e);
        }
        return record;
    }

    /**
     * This method is used to query the data by the sql statement user passed with.
     *
     * @param table the table record to be queried
     * @param query the statement user passed
     * @return object of Record that matched with the query.
     */
    @Override
    public <Record extends DatabaseEntity> Record rawQueryFirst(Class<Record> table, String query) {
        try {
            Dao<Record, Integer> dao = getDao(table);
            GenericRawResults<Record> results = dao.queryRaw(query, dao.getRawRowMapper());
            // getFirstResult gives null when the query returns no rows.
            return results.getFirstResult();
        } catch (SQLException e) {
            Logger.error(FdyyJv9r.CG8wOp4p(2110), e);
            return null;
        }
    }

}
