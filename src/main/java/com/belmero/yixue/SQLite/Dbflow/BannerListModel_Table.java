/*
 * Maps BannerListModel objects to and from a SQLite table with an auto-increment integer key, id,
 * and two text columns, ImgUrl and LinkUrl. As a DBFlow ModelAdapter, it pairs each SQL string
 * below with a bind method that fills that statement's ? slots in the same column order. Inserts
 * come in two forms, with and without id, and both share bindToInsertStatement through its start
 * offset. loadFromCursor does the reverse, copying one query row back into a model.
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
public final class BannerListModel_Table extends ModelAdapter<BannerListModel> {
  /**
   * These are typed column handles for building conditions. id feeds getPrimaryConditionClause,
   * and getProperty returns each handle by column name.
   */
  public static final Property<Integer> id = new Property<Integer>(BannerListModel.class, "id");

  public static final Property<String> ImgUrl = new Property<String>(BannerListModel.class, "ImgUrl");

  public static final Property<String> LinkUrl = new Property<String>(BannerListModel.class, "LinkUrl");

  /**
   * The order here matches the column order of getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,ImgUrl,LinkUrl};

  public BannerListModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BannerListModel> getModelClass() {
    return BannerListModel.class;
  }

  @Override
  public final String getTableName() {
    return "`BannerListModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Binds only the two non-key columns, and start shifts the slot numbers. With start 0 they fill
   * slots 1 and 2 of getInsertStatementQuery. With start 1 they fill slots 2 and 3 of
   * getCompiledStatementQuery, after id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      BannerListModel bannerListModel, int start) {
    databaseStatement.bindStringOrNull(1 + start, bannerListModel.getImgUrl());
    databaseStatement.bindStringOrNull(2 + start, bannerListModel.getLinkUrl());
  }

  /**
   * Writes id first, then lets bindToInsertValues add the other columns, so the insert and
   * full-row value sets cannot drift apart.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues,
      BannerListModel bannerListModel) {
    contentValues.put("`id`", bannerListModel.getId());
    bindToInsertValues(contentValues, bannerListModel);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      BannerListModel bannerListModel) {
    contentValues.put("`ImgUrl`", bannerListModel.getImgUrl());
    contentValues.put("`LinkUrl`", bannerListModel.getLinkUrl());
  }

  /**
   * Fills the three slots of getCompiledStatementQuery: id goes in slot 1, then the shared insert
   * binding runs with start 1.
   */
  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      BannerListModel bannerListModel) {
    databaseStatement.bindNumberOrNull(1, bannerListModel.getId());
    bindToInsertStatement(databaseStatement, bannerListModel, 1);
  }

  /**
   * id is bound twice: at 1 for the SET list and at 4 for the WHERE clause of
   * getUpdateStatementQuery. The row is therefore rewritten in place under its own key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      BannerListModel bannerListModel) {
    databaseStatement.bindNumberOrNull(1, bannerListModel.getId());
    databaseStatement.bindStringOrNull(2, bannerListModel.getImgUrl());
    databaseStatement.bindStringOrNull(3, bannerListModel.getLinkUrl());
    databaseStatement.bindNumberOrNull(4, bannerListModel.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      BannerListModel bannerListModel) {
    databaseStatement.bindNumberOrNull(1, bannerListModel.getId());
  }

  /**
   * Receives the key the database assigned and narrows the Number to int with intValue().
   */
  @Override
  public final void updateAutoIncrement(BannerListModel bannerListModel, Number id) {
    bannerListModel.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(BannerListModel bannerListModel) {
    return bannerListModel.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * The defaults are null, so a missing or NULL column leaves the matching field null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, BannerListModel bannerListModel) {
    bannerListModel.setId(cursor.getIntOrDefault("id", null));
    bannerListModel.setImgUrl(cursor.getStringOrDefault("ImgUrl"));
    bannerListModel.setLinkUrl(cursor.getStringOrDefault("LinkUrl"));
  }

  /**
   * Returns false without any query when id is non-null but 0 or below. A null or positive id runs
   * a count query against getPrimaryConditionClause. For example, id 0 gives false at once, while
   * id 7 returns whether a row with id 7 is stored.
   */
  @Override
  public final boolean exists(BannerListModel bannerListModel, DatabaseWrapper databaseWrapper) {
    return ((bannerListModel.getId() != null && bannerListModel.getId() > 0) || bannerListModel.getId() == null) && SQLite.selectCountOf()
        .from(BannerListModel.class).where(getPrimaryConditionClause(bannerListModel)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BannerListModel bannerListModel) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(bannerListModel.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BannerListModel`(`ImgUrl`,`LinkUrl`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BannerListModel`(`id`,`ImgUrl`,`LinkUrl`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BannerListModel` SET `id`=?,`ImgUrl`=?,`LinkUrl`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BannerListModel` WHERE `id`=?";
  }

  /**
   * IF NOT EXISTS makes this a no-op when the table is already there, so a column changed here
   * does not reach an existing table.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `BannerListModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ImgUrl` TEXT, `LinkUrl` TEXT)";
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks, so "ImgUrl" and "`ImgUrl`" both match. Matching
   * is case-sensitive, and any other name throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`ImgUrl`": {
        return ImgUrl;
      }
      case "`LinkUrl`": {
        return LinkUrl;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final BannerListModel newInstance() {
    return new BannerListModel();
  }

  /**
   * The saver reads and writes the id key through getAutoIncrementingId and updateAutoIncrement.
   */
  @Override
  public final ModelSaver<BannerListModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<BannerListModel>();
  }
}
