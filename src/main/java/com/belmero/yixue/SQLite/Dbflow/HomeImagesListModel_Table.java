/*
 * Maps HomeImagesListModel objects to a SQLite table whose auto-increment key is iid. That key is
 * kept apart from Id, an ordinary integer column stored alongside ImgUrl, Text and Title. As a
 * DBFlow ModelAdapter, it pairs each SQL string with a bind method that fills the ? slots in
 * column order. The insert with iid and the insert without it share bindToInsertStatement through
 * its start offset. Key lookups, updates and deletes all go through iid, while loadFromCursor
 * reads a row back into a model.
 */
package com.belmero.yixue.SQLite.Dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class HomeImagesListModel_Table extends ModelAdapter<HomeImagesListModel> {
  /**
   * iid and Id differ only by case. The SQL strings and getProperty treat them as two separate
   * columns, and only iid is the key.
   */
  public static final Property<Integer> iid = new Property<Integer>(HomeImagesListModel.class, "iid");

  public static final Property<Integer> Id = new Property<Integer>(HomeImagesListModel.class, "Id");

  public static final Property<String> ImgUrl = new Property<String>(HomeImagesListModel.class, "ImgUrl");

  public static final Property<String> Text = new Property<String>(HomeImagesListModel.class, "Text");

  public static final Property<String> Title = new Property<String>(HomeImagesListModel.class, "Title");

  /**
   * The order here matches the column order of getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{iid,Id,ImgUrl,Text,Title};

  public HomeImagesListModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HomeImagesListModel> getModelClass() {
    return HomeImagesListModel.class;
  }

  @Override
  public final String getTableName() {
    return "`HomeImagesListModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Binds Id, ImgUrl, Text and Title but not iid. With start 0 they fill slots 1 to 4 of
   * getInsertStatementQuery. With start 1 they fill slots 2 to 5 of getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      HomeImagesListModel homeImagesListModel, int start) {
    databaseStatement.bindNumberOrNull(1 + start, homeImagesListModel.getId());
    databaseStatement.bindStringOrNull(2 + start, homeImagesListModel.getImgUrl());
    databaseStatement.bindStringOrNull(3 + start, homeImagesListModel.getText());
    databaseStatement.bindStringOrNull(4 + start, homeImagesListModel.getTitle());
  }

  /**
   * Writes iid, then delegates the other four columns to bindToInsertValues, which alone supplies
   * them for inserts.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues,
      HomeImagesListModel homeImagesListModel) {
    contentValues.put("`iid`", homeImagesListModel.getIid());
    bindToInsertValues(contentValues, homeImagesListModel);
  }

  /**
   * Id is written here with the data columns because it is not the key. getId reads that column's
   * value, never iid.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      HomeImagesListModel homeImagesListModel) {
    contentValues.put("`Id`", homeImagesListModel.getId());
    contentValues.put("`ImgUrl`", homeImagesListModel.getImgUrl());
    contentValues.put("`Text`", homeImagesListModel.getText());
    contentValues.put("`Title`", homeImagesListModel.getTitle());
  }

  /**
   * iid takes slot 1 of getCompiledStatementQuery, and the shared binding places the remaining
   * four columns at slots 2 to 5.
   */
  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      HomeImagesListModel homeImagesListModel) {
    databaseStatement.bindNumberOrNull(1, homeImagesListModel.getIid());
    bindToInsertStatement(databaseStatement, homeImagesListModel, 1);
  }

  /**
   * iid is bound at 1 for the SET list and again at 6 for the WHERE clause, so the row is matched
   * and rewritten under its own key. Id is overwritten like any other field.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      HomeImagesListModel homeImagesListModel) {
    databaseStatement.bindNumberOrNull(1, homeImagesListModel.getIid());
    databaseStatement.bindNumberOrNull(2, homeImagesListModel.getId());
    databaseStatement.bindStringOrNull(3, homeImagesListModel.getImgUrl());
    databaseStatement.bindStringOrNull(4, homeImagesListModel.getText());
    databaseStatement.bindStringOrNull(5, homeImagesListModel.getTitle());
    databaseStatement.bindNumberOrNull(6, homeImagesListModel.getIid());
  }

  /**
   * Rows are matched by iid alone; the value of Id plays no part in a delete.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      HomeImagesListModel homeImagesListModel) {
    databaseStatement.bindNumberOrNull(1, homeImagesListModel.getIid());
  }

  /**
   * Stores the database-assigned key in iid, narrowed to int with intValue(), and leaves Id as it
   * was.
   */
  @Override
  public final void updateAutoIncrement(HomeImagesListModel homeImagesListModel, Number id) {
    homeImagesListModel.setIid(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(HomeImagesListModel homeImagesListModel) {
    return homeImagesListModel.getIid();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "iid";
  }

  /**
   * The null defaults make a missing or NULL column set its field to null rather than 0, for both
   * integer columns.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, HomeImagesListModel homeImagesListModel) {
    homeImagesListModel.setIid(cursor.getIntOrDefault("iid", null));
    homeImagesListModel.setId(cursor.getIntOrDefault("Id", null));
    homeImagesListModel.setImgUrl(cursor.getStringOrDefault("ImgUrl"));
    homeImagesListModel.setText(cursor.getStringOrDefault("Text"));
    homeImagesListModel.setTitle(cursor.getStringOrDefault("Title"));
  }

  /**
   * Returns false without a query when iid is non-null and 0 or below. A null or positive iid runs
   * a count query against getPrimaryConditionClause. For example, iid -1 gives false at once,
   * while iid 3 returns whether the row keyed 3 is stored.
   */
  @Override
  public final boolean exists(HomeImagesListModel homeImagesListModel,
      DatabaseWrapper databaseWrapper) {
    return ((homeImagesListModel.getIid() != null && homeImagesListModel.getIid() > 0) || homeImagesListModel.getIid() == null) && SQLite.selectCountOf()
        .from(HomeImagesListModel.class).where(getPrimaryConditionClause(homeImagesListModel)).hasData(databaseWrapper);
  }

  /**
   * Matches on iid only, even though Id is also an integer column.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(HomeImagesListModel homeImagesListModel) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(iid.eq(homeImagesListModel.getIid()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `HomeImagesListModel`(`Id`,`ImgUrl`,`Text`,`Title`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `HomeImagesListModel`(`iid`,`Id`,`ImgUrl`,`Text`,`Title`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `HomeImagesListModel` SET `iid`=?,`Id`=?,`ImgUrl`=?,`Text`=?,`Title`=? WHERE `iid`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HomeImagesListModel` WHERE `iid`=?";
  }

  /**
   * IF NOT EXISTS leaves an existing table untouched, so a column changed here does not appear in
   * a table that was already created.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `HomeImagesListModel`(`iid` INTEGER PRIMARY KEY AUTOINCREMENT, `Id` INTEGER, `ImgUrl` TEXT, `Text` TEXT, `Title` TEXT)";
  }

  /**
   * quoteIfNeeded adds backticks to a bare name. The case-sensitive match is what separates "iid"
   * from "Id", and unknown names throw IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`iid`": {
        return iid;
      }
      case "`Id`": {
        return Id;
      }
      case "`ImgUrl`": {
        return ImgUrl;
      }
      case "`Text`": {
        return Text;
      }
      case "`Title`": {
        return Title;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final HomeImagesListModel newInstance() {
    return new HomeImagesListModel();
  }

  /**
   * The saver reads and writes the key through getAutoIncrementingId and updateAutoIncrement, so
   * it works on iid, not Id.
   */
  @Override
  public final ModelSaver<HomeImagesListModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<HomeImagesListModel>();
  }
}
