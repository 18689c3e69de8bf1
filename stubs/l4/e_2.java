// Stands in for the maps library's OnMapReadyCallback under its obfuscated name (y ≡ onMapReady).
package l4;

public interface e_2 {

    void y(c_2 map);
}
