/*
 * Stand-in for VBSF's DBConfiguration (com.objectmatter.bsf.mapping.schema), part of a proprietary object-relational mapper that no registry serves:
 * the connection settings of one database. The stand-in uses driver, url, login and password
 * (a JDBC connection per Database); the other settings are kept as given.
 */
package com.objectmatter.bsf.mapping.schema;

public class DBConfiguration {

    private final String name;
    private boolean defaultConfiguration;
    private String dbService;
    private String dbDriver;
    private String dbUrl;
    private String loginName;
    private String loginPassword;
    private boolean exposed;
    private boolean clientConnection;
    private boolean clientLogins;
    private boolean exposedCon;
    private boolean exposedDBMetaData;
    private boolean updatable;
    private boolean fullDiscard;
    private boolean autoCommitEnabled = true;
    private boolean disableAutomaticTxs;
    private boolean automaticMemoryCommit;
    private int isolationLevel;
    private int maxNoConnections;
    private int initNoConnections;
    private long conPoolTimeout;
    private int testPeriod;
    private String testTable;
    private boolean translateBoolean;

    public DBConfiguration(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDefault(boolean value) {
        defaultConfiguration = value;
    }

    public void setDBService(String value) {
        dbService = value;
    }

    public void setDBDriver(String value) {
        dbDriver = value;
    }

    public String getDBDriver() {
        return dbDriver;
    }

    public void setDBURL(String value) {
        dbUrl = value;
    }

    public String getDBURL() {
        return dbUrl;
    }

    public void setLoginName(String value) {
        loginName = value;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginPassword(String value) {
        loginPassword = value;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setExposed(boolean value) {
        exposed = value;
    }

    public void setClientConnection(boolean value) {
        clientConnection = value;
    }

    public void setClientLogins(boolean value) {
        clientLogins = value;
    }

    public void setExposedCon(boolean value) {
        exposedCon = value;
    }

    public void setExposedDBMetaData(boolean value) {
        exposedDBMetaData = value;
    }

    public void setUpdatable(boolean value) {
        updatable = value;
    }

    public void setFullDiscard(boolean value) {
        fullDiscard = value;
    }

    public void setAutoCommitEnabled(boolean value) {
        autoCommitEnabled = value;
    }

    public void setDisableAutomaticTxs(boolean value) {
        disableAutomaticTxs = value;
    }

    public void setAutomaticMemoryCommit(boolean value) {
        automaticMemoryCommit = value;
    }

    public void setIsolationLevel(int value) {
        isolationLevel = value;
    }

    public void setMaxNoConnections(int value) {
        maxNoConnections = value;
    }

    public void setInitNoConnections(int value) {
        initNoConnections = value;
    }

    public void setConPoolTimeout(long value) {
        conPoolTimeout = value;
    }

    public void setTestPeriod(int value) {
        testPeriod = value;
    }

    public void setTestTable(String value) {
        testTable = value;
    }

    public void setTranslateBoolean(boolean value) {
        translateBoolean = value;
    }
}
