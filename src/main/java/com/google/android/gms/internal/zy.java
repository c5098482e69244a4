/*
 * A serializable message with two fields: d, a nested aaa value, and e, an int. A static default
 * instance f is created and set up once. The three-argument a method is the single entry point for
 * the generic operations: new instance, default instance, new builder, merge, parse, and a lazily
 * built parser. Each operation code is routed through the table zz.a. The a(aet) method writes the
 * fields, and d() works out and caches the encoded size. In both, d counts as unset when it is
 * null and e counts as unset when it is 0.
 */
package com.google.android.gms.internal;

import java.io.IOException;

public final class zy
  extends aff<zy, zy.a_2>
  implements agi
{
  /**
   * Built lazily by case 8 under a class lock. The field is volatile so that other threads see the
   * parser once it has been published.
   */
  private static volatile agm<zy> g_2;
  /**
   * The shared default instance, returned by c() and by cases 2 and 7. The builder's constructor
   * also passes it to its superclass.
   */
  private static final zy f = new zy();
  /**
   * Null means field 1 is unset. The a() getter substitutes aaa.c() so that callers never get
   * null.
   */
  private aaa d;
  /**
   * Zero means field 2 is unset. It is then neither written nor counted in the size, and the merge
   * passes false as its presence flag.
   */
  private int e;
  
  static
  {
    // zz.a maps aff.g.f to case 3, so this call returns null and its result is discarded.
    f.a(aff.g.f, null, null);
    f.b.c();
  }
  
  private zy() {}
  
  public static zy a(aeh data)
  {
    return aff.a(f, data);
  }
  
  public static zy c()
  {
    return f;
  }
  
  public final aaa a()
  {
    return this.d == null ? aaa.c() : this.d;
  }
  
  @Override
  protected final Object a(int method, Object arg0, Object arg1)
  {
    Object result = this;
    // The code is converted to a case number before the switch. For example, aff.g.h is at slot
    // aff.g.h - 1, which holds 4, so case 4 returns a new builder.
    switch (zz.a[method - 1])
    {
    case 1:
      result = new zy();
      break;
    case 2:
      result = f;
      break;
    case 3:
      result = null;
      break;
    case 4:
      result = new zy.a_2();
      break;
    case 5:
    {
      aff.h visitor = (aff.h) arg0;
      zy other = (zy) arg1;
      this.d = visitor.a(this.d, other.d);
      // For the int field, presence is passed as nonzero-ness, so the visitor can tell an explicit
      // 0 from a real value on either side.
      this.e = visitor.a(this.e != 0, this.e, other.e != 0, other.e);
      break;
    }
    case 6:
    {
      aeq input = (aeq) arg0;
      aex registry = (aex) arg1;
      // The registry must be non-null, and this is checked before any input is read.
      if (registry == null) {
        throw new NullPointerException();
      }
      int done = 0;
      while (done == 0)
      {
        try
        {
          try
          {
            // A tag of 0 marks the end of the input and stops the loop.
            int tag = input.a();
            switch (tag)
            {
            case 0:
              done = 1;
              continue;
            // Tag 10 is field 1 with a length-delimited wire type ((1 << 3) | 2). Tag 16 is field
            // 2 as a varint ((2 << 3) | 0), which matches the numbers used when writing.
            case 10:
            {
              aff.a_2 builder;
              // If field 1 is already set, a builder seeded with the old value merges the newly
              // read value into it. As a result, a repeated field 1 in the input combines with the
              // earlier value rather than replacing it.
              if (this.d != null)
              {
                aff existing = this.d;
                aff.a_2 merged = (aff.a_2) existing.a(aff.g.h, null, null);
                merged.a(existing);
                builder = merged;
              }
              else
              {
                builder = null;
              }
              this.d = input.a(aaa.c(), registry);
              if (builder != null)
              {
                builder.a(this.d);
                this.d = (aaa) builder.c();
              }
              continue;
            }
            case 16:
              this.e = input.h();
              continue;
            default:
              // Tags this message doesn't know are handed to a(tag, input). A false return ends
              // parsing.
              if (!a(tag, input)) {
                done = 1;
              }
              continue;
            }
          }
          catch (afl parseError)
          {
            // The dispatcher declares no checked exceptions, so parse errors and IOExceptions are
            // wrapped in RuntimeException.
            throw new RuntimeException(parseError.a(this));
          }
          catch (IOException ioError)
          {
            throw new RuntimeException(new afl(ioError.getMessage()).a(this));
          }
        }
        catch (Throwable t)
        {
          throw t;
        }
      }
    }
    // once parsing is done, falls through to return the default instance
    case 7:
      result = f;
      break;
    case 8:
      // Double-checked locking: the second null test inside the lock stops two threads from each
      // creating a parser.
      if (g_2 == null) {
        synchronized (zy.class)
        {
          if (g_2 == null) {
            g_2 = new aff.b_2<>(f);
          }
        }
      }
      result = g_2;
      break;
    case 9:
      result = (byte) 1;
      break;
    case 10:
      result = null;
      break;
    default:
      throw new UnsupportedOperationException();
    }
    return result;
  }
  
  @Override
  public final void a(aet output) throws aet.b_2, afm
  {
    // Field 1 is written only when it is set, so the null fallback inside never applies here.
    if (this.d != null) {
      output.a(1, this.d == null ? aaa.c() : this.d);
    }
    if (this.e != 0) {
      output.c(2, this.e);
    }
    b.a(output);
  }
  
  public final int b()
  {
    return this.e;
  }
  
  @Override
  public final int d()
  {
    // The field c caches the size, with -1 meaning it has not been computed yet. Once computed,
    // the size is stored and reused.
    int size = this.c;
    if (size == -1)
    {
      int fieldsSize = 0;
      if (this.d != null) {
        fieldsSize = aet.c(1, this.d == null ? aaa.c() : this.d) + 0;
      }
      // The total is the size of field 1 if set, plus the size of field 2 if nonzero, plus b.e().
      size = (this.e != 0 ? fieldsSize + aet.e(2, this.e) : fieldsSize) + b.e();
      this.c = size;
    }
    return size;
  }
  
  /**
   * The builder's constructor is private. Instances come only from case 4 of the dispatcher and
   * start from the default instance.
   */
  public static final class a_2
    extends aff.a_2<zy, zy.a_2>
    implements agi
  {
    private a_2()
    {
      super(zy.f);
    }
  }
}
