// Stand-in for the platform's kd.bos.metadata.entity.businessfield.CityField: a reference to a city.
package kd.bos.metadata.entity.businessfield;

public class CityField extends BasedataField {
}
