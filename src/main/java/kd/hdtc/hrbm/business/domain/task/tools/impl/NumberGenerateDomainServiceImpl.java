/*
 * Derives the numbers of generated metadata from the number they are generated from. Subclasses
 * give the rules by key (getMulFunc); generateMulBySourceNumber applies every rule to every source
 * number: source number -> rule key -> generated number.
 */
package kd.hdtc.hrbm.business.domain.task.tools.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public abstract class NumberGenerateDomainServiceImpl {

    protected abstract Map<String, Function<String, String>> getMulFunc();

    public Map<String, Map<String, String>> generateMulBySourceNumber(Set<String> sourceNumbers) {
        Map<String, Function<String, String>> mulFunc = getMulFunc();
        Map<String, Map<String, String>> result = new HashMap<>(sourceNumbers.size());
        for (String sourceNumber : sourceNumbers) {
            Map<String, String> numbers = new HashMap<>(mulFunc.size());
            mulFunc.forEach((key, func) -> numbers.put(key, func.apply(sourceNumber)));
            result.put(sourceNumber, numbers);
        }
        return result;
    }
}
