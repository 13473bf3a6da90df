package com.jalsario.fattywars.util;

/**
 * Two values held together. Pairs are equal when both parts are equal, so a HashSet of pairs
 * holds each contact once.
 */
public class Pair<A, B> {

  private final A a;
  private final B b;

  public Pair(A a, B b) {
    this.a = a;
    this.b = b;
  }

  public A getA() {
    return a;
  }

  public B getB() {
    return b;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) o;
    return java.util.Objects.equals(a, other.a) && java.util.Objects.equals(b, other.b);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(a, b);
  }
}
