/*
 * Subclass of m0_2 whose d passes its second argument to the matching method of whichever of three
 * builder types the first argument is, and throws for any other type.
 */
package com.appbrain.a;

import java.util.List;

public final class z0_2 extends m0_2
{

    public z0_2()
    {
    }

    public z0_2(List list)
    {
        super(list);
    }

    @Override
    public final void d(v1.x_2.a_2 builder, y1.k_2 registry)
    {
        if(builder instanceof y1.x_2.a_2)
        {
            ((y1.x_2.a_2)builder).A(registry);
            return;
        }
        if(builder instanceof y1.w_2.a_2)
        {
            ((y1.w_2.a_2)builder).z(registry);
            return;
        }
        if(builder instanceof y1.t_2.a_2)
        {
            ((y1.t_2.a_2)builder).y(registry);
            return;
        } else
        {
            // A null builder also ends here, since instanceof is false for null.
            throw new IllegalArgumentException("Unknown builder type.");
        }
    }
}
