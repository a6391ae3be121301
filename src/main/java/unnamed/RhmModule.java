package unnamed;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RhmModule extends Nav
{
    private int temperature;
}
