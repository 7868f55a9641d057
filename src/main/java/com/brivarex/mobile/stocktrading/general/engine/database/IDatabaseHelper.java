package com.brivarex.mobile.stocktrading.general.engine.database;

import java.util.List;
import java.util.Map;

/**
 * The app's local database (ORMLite, see DAODatabaseHelper). Conditions are column name to value
 * maps joined with AND; the key argument names the query for logging only.
 */
public interface IDatabaseHelper {

    /** The outcome of a write. */
    enum RespondCode {
        SUCCESS,
        ERROR
    }

    /** A row class of one of the app's tables; getClazz gives the table's record class. */
    interface DatabaseEntity {
        Class getClazz();
    }

    <Record extends DatabaseEntity> RespondCode createTable(Class<Record> table);

    <Record extends DatabaseEntity> Record createIfNotExists2(Record entity);

    <Record extends DatabaseEntity> RespondCode insert(Record entity);

    <Record extends DatabaseEntity> List<Record> query(String key, Map<String, Object> conditions, Class<Record> table);

    <Record extends DatabaseEntity> Record queryFirst(String key, Map<String, Object> conditions, Class<Record> table);

    <Record extends DatabaseEntity> RespondCode update(Record data);

    <Record extends DatabaseEntity> RespondCode updateAll(List<Record> data);

    <Record extends DatabaseEntity> RespondCode createOrUpdate(Record data);

    <Record extends DatabaseEntity> RespondCode delete(Record data);

    <Record extends DatabaseEntity> RespondCode deleteAll(List<Record> data);

    <Record extends DatabaseEntity> RespondCode delete(String key, Map<String, Object> cond, Class<Record> table);

    <Record extends DatabaseEntity> long count(String key, Map<String, Object> cond, Class<Record> table);

    <Record extends DatabaseEntity> List<Record> rawQuery(Class<Record> table, String query);

    <Record extends DatabaseEntity> Record rawQueryFirst(Class<Record> table, String query);
}
