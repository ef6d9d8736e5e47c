/*
 * Builds a SQL assignment of the form column = CASE ... END from a column name and the
 * sub-expressions collected by the nested builder. It also gathers those sub-expressions' bind
 * parameters in the same order as their text. Each sub-expression's text is appended verbatim
 * followed by a space, so any WHEN, THEN or ELSE keywords come from the sub-expressions
 * themselves.
 */
package com.facebook.database.sqlite;

import com.facebook.common.stringformat.StringFormatUtil;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public class SqlCaseExpression extends SqlExpression.Expression {

  private String mColumnName;
  private ImmutableList<SqlExpression.Expression> mExpressions;

  /**
   * Private constructor, called by the {@link SqlCaseExpressionBuilder}'s build method.
   *
   * @param sqlCaseExpressionBuilder SqlCaseExpressionBuilder object with parameters needed
   * to build this object.
   */
  private SqlCaseExpression(SqlCaseExpressionBuilder sqlCaseExpressionBuilder) {
    mColumnName = sqlCaseExpressionBuilder.mColumnName;
    // Copying takes a snapshot of the builder's list, so later addExpression calls on the same
    // builder do not change an expression that is already built.
    mExpressions = ImmutableList.copyOf(sqlCaseExpressionBuilder.mExpressions);
  }

  @Override
  public String getExpression() {
    // With no sub-expressions the result is an empty string rather than a CASE with no branches,
    // and the column name is not used.
    if (mExpressions.isEmpty()) {
      return "";
    }

    StringBuilder expressionBuilder = new StringBuilder();
    // With column status and sub-expressions "WHEN id = ? THEN ?" and "ELSE 0", the result is
    // "status = CASE WHEN id = ? THEN ? ELSE 0 END".
    expressionBuilder.append(StringFormatUtil.formatStrLocaleSafe("%1$s = CASE ",
        mColumnName));

    for (int i = 0, expressionsSize = mExpressions.size(); i < expressionsSize; i++) {
      SqlExpression.Expression expression = mExpressions.get(i);
      expressionBuilder.append(expression.getExpression());
      expressionBuilder.append(" ");
    }

    expressionBuilder.append("END");
    return expressionBuilder.toString();
  }

  @Override
  public String[] getParameters() {
    return Iterables.toArray(getParameterIterable(), String.class);
  }

  /**
   * Returns an iterable over the parameters of all the expressions being aggregated.
   */
  Iterable<String> getParameterIterable() {
    // flatten all the parameters from all the expressions in one iterable.
    Iterable<Iterable<String>> paramIterable = Iterables.transform(mExpressions,
        new Function<SqlExpression.Expression, Iterable<String>>() {
          @Override
          public Iterable<String> apply(SqlExpression.Expression input) {
            return input.getParameterIterable();
          }
        });

    // Transform and concat return lazy views, so parameters are read in sub-expression order,
    // matching the order of placeholders in getExpression.
    return Iterables.concat(paramIterable);
  }

  /**
   * Builder for creating SqlCaseExpression.
   */
  public static class SqlCaseExpressionBuilder {

    private String mColumnName;
    private final List<SqlExpression.Expression> mExpressions = Lists.newArrayList();

    public SqlCaseExpressionBuilder setColumnName(String columnName) {
      mColumnName = columnName;
      return this;
    }

    public SqlCaseExpressionBuilder addExpression(SqlExpression.Expression expression) {
      mExpressions.add(expression);
      return this;
    }

    public SqlCaseExpression build() {
      return new SqlCaseExpression(this);
    }
  }
}
