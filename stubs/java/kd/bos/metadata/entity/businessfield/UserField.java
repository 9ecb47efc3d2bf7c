// Stand-in for the platform's kd.bos.metadata.entity.businessfield.UserField: a reference to a user.
package kd.bos.metadata.entity.businessfield;

public class UserField extends BasedataField {
}
