package com.facebook.database.sqlite;

/**
 * Stand-in for the maker's SQL expression builder (no registry serves it): the expression type that
 * SqlCaseExpression and SqlListExpression extend, an SQL fragment with "?" placeholders and the
 * values that fill them, in order.
 */
public class SqlExpression {

    public abstract static class Expression {

        public abstract String getExpression();

        public abstract String[] getParameters();

        abstract Iterable<String> getParameterIterable();
    }
}
