// Stand-in for the platform's kd.bos.metadata.entity.businessfield.OrgField: a reference to an organisation.
package kd.bos.metadata.entity.businessfield;

public class OrgField extends BasedataField {
}
